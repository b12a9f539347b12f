package app.db;

import java.util.Date;

import strings.StringDecoder;

/**
 * Column descriptors only, with no entity or DAO here. The first argument is the column index, and
 * only id passes true as the fourth argument.
 */
public class MediaProperties {
    public static final M2.g_2 id = new M2.g_2(0, Long.class, StringDecoder.a(-63948220180531L), true, StringDecoder.a(-63913860442163L));
    public static final M2.g_2 sequence = new M2.g_2(1, long.class, StringDecoder.a(-65790761150515L), false, StringDecoder.a(-65756401412147L));
    public static final M2.g_2 payload = new M2.g_2(3, byte[].class, StringDecoder.a(-65726336641075L), false, StringDecoder.a(-65945379973171L));
    public static final M2.g_2 ratio = new M2.g_2(4, float.class, StringDecoder.a(-65893840365619L), false, StringDecoder.a(-65855185659955L));
    public static final M2.g_2 scale = new M2.g_2(5, float.class, StringDecoder.a(-65528768145459L), false, StringDecoder.a(-65477228537907L));
    public static final M2.g_2 enabled = new M2.g_2(6, boolean.class, StringDecoder.a(-65687681935411L), false, StringDecoder.a(-65666207098931L));
    public static final M2.g_2 timestamp = new M2.g_2(7, Date.class, StringDecoder.a(-65627552393267L), false, StringDecoder.a(-65571717818419L));
}
