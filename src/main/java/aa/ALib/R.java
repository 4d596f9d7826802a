package aa.ALib;

public final class R {
    public static final class layout {
	public static final int about = 2130903040;
    }
    public static final class id {
	public static final int wv1 = 2131361801;
    }
}
