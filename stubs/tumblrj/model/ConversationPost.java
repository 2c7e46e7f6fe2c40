package tumblrj.model;

// Stand-in for tumblrj (not served): a conversation (text) post.
public class ConversationPost {
	private String title;
	private String text;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
