/*
 * Declares greenDAO Property descriptors for a media-style entity. Each one gives an ordinal, a
 * Java type, a property name, a primary-key flag and a column name, and the names come from
 * StringDecoder.a calls. None of the DAOs here refer to these fields.
 */
package app.db;

import java.util.Date;

import org.greenrobot.greendao.Property;

import strings.StringDecoder;

public class MediaProperties {
    /**
     * The fourth argument marks the primary key, so id is the only key column. Its Long type lets
     * it stay null until a row id is assigned.
     */
    public static final Property id = new Property(0, Long.class, StringDecoder.a(-63948220180531L), true, StringDecoder.a(-63913860442163L));
    public static final Property sequence = new Property(1, long.class, StringDecoder.a(-65790761150515L), false, StringDecoder.a(-65756401412147L));
    public static final Property payload = new Property(3, byte[].class, StringDecoder.a(-65726336641075L), false, StringDecoder.a(-65945379973171L));
    public static final Property ratio = new Property(4, float.class, StringDecoder.a(-65893840365619L), false, StringDecoder.a(-65855185659955L));
    public static final Property scale = new Property(5, float.class, StringDecoder.a(-65528768145459L), false, StringDecoder.a(-65477228537907L));
    public static final Property enabled = new Property(6, boolean.class, StringDecoder.a(-65687681935411L), false, StringDecoder.a(-65666207098931L));
    public static final Property timestamp = new Property(7, Date.class, StringDecoder.a(-65627552393267L), false, StringDecoder.a(-65571717818419L));
}
