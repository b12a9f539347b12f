/*
 * Integer returns let null mark a missing subtitle or icon, while the title is a required int.
 */
package types;

/**
 * One row of an options screen: the row's view id, its title and optional subtitle (string
 * resources) and optional icon (drawable resource).
 */
public interface SettingRow {

    int viewId();

    int getTitle();

    Integer getSubtitle();

    Integer iconId();
}
