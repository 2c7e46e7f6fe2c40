package tumblrj.util;

// Stand-in for tumblrj (not served): a Tumblr account's email and password.
public class Credentials {
	private final String email;
	private final String password;

	public Credentials(String email, String password) {
		this.email = email;
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}
}
