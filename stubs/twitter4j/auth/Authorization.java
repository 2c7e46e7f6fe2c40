package twitter4j.auth;

// Stand-in for twitter4j (served, but it speaks only TLS to Twitter's own hosts, which cannot be had here): what signs the requests.
public interface Authorization {
}
