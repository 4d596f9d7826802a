package aa.AaHubble;

public final class R {
    public static final class styleable {
        public static final int[] AdsAttrs = { 2130771968, 2130771969, 2130771970 };
        public static final int[] Gallery1 = { 16842828 };
        public static final int[] LabelView = { 2130771971, 2130771972, 2130771973 };
        public static final int[] LoadingImageView = { 2130771974, 2130771975, 2130771976 };
        public static final int[] SignInButton = { 2130771977, 2130771978, 2130771979 };
        public static final int[] TogglePrefAttrs = { 16842900 };
    }
}
