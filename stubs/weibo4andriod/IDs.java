package weibo4andriod;

// Stand-in for the Sina Weibo SDK weibo4andriod (not served): a page of user ids.
public class IDs {
	private final long[] ids;

	public IDs(long[] ids) {
		this.ids = ids;
	}

	public long[] getIDs() {
		return ids;
	}

	/**
	 * Fixed at 0, so callers see one page; the SDK returns the server's cursor.
	 */
	public long getNextCursor() {
		return 0;
	}
}
