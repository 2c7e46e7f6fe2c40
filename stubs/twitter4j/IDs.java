package twitter4j;

// Stand-in for twitter4j (served, but it speaks only TLS to Twitter's own hosts, which cannot be had here): a page of user ids.
public class IDs {
	private final long[] ids;

	public IDs(long[] ids) {
		this.ids = ids;
	}

	public long[] getIDs() {
		return ids;
	}

	public long getNextCursor() {
		return 0;
	}
}
