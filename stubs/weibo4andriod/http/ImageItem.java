package weibo4andriod.http;

// Stand-in for the Sina Weibo SDK weibo4andriod (not served): a picture attached to a status.
public class ImageItem {
	private final String name;
	private final byte[] content;

	public ImageItem(String name, byte[] content) throws Exception {
		this.name = name;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public byte[] getContent() {
		return content;
	}
}
