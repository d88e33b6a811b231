package app.navigation;

/** Paging of the shop's material list: items per page, and the row of the first native ad. */
public final class PageUtils {
    public static int getPageSize() {
        return 10;
    }

    public static int getFirstOffset() {
        return 3;
    }
}
