package weibo4andriod;

// Stand-in for the Sina Weibo SDK weibo4andriod (not served): an error answer.
public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
