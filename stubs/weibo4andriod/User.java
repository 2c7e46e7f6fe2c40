package weibo4andriod;

// Stand-in for the Sina Weibo SDK weibo4andriod (not served): a Weibo user.
public class User {
	private final String name;

	public User(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
