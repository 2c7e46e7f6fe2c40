package t4j;

// Stand-in for the NetEase Weibo SDK t4j (not served): an error answer.
public class TBlogException extends Exception {

	public TBlogException(String message) {
		super(message);
	}
}
