/*
 * Renames the dimension resources: each public constant holds the id of the R.dimen entry with the
 * same name, and the sizes themselves are read through Resources by whoever uses the id.
 */
package res;

import co.caldeto.calendar.R;

/**
 * Dimension resource ids under the names the code uses.
 */
public final class DimenIds {

    /**
     * The names keep the resources' mixed styles, so callers must match BUTTON_PADDING,
     * gridPadding or item_padding exactly.
     */
    public static final int BUTTON_PADDING = R.dimen.BUTTON_PADDING;
    public static final int activity_horizontal_margin = R.dimen.activity_horizontal_margin;
    public static final int dialogBorder = R.dimen.dialogBorder;
    public static final int empty_text_margin = R.dimen.empty_text_margin;
    public static final int gridCellWidth = R.dimen.gridCellWidth;
    public static final int gridPadding = R.dimen.gridPadding;
    public static final int grid_line_width = R.dimen.grid_line_width;
    public static final int iconSize = R.dimen.iconSize;
    public static final int item_padding = R.dimen.item_padding;
    public static final int margin = R.dimen.margin;
    public static final int spacing = R.dimen.spacing;
    public static final int spinnerSize = R.dimen.spinnerSize;
    public static final int swatchMargin = R.dimen.swatchMargin;
    public static final int swatchSize = R.dimen.swatchSize;
    public static final int toolbar_height = R.dimen.toolbar_height;

    private DimenIds() {
    }
}
