package tumblrj.http;

// Stand-in for tumblrj (not served): the name the client gives itself.
public class TumblrConnectionOptions {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
