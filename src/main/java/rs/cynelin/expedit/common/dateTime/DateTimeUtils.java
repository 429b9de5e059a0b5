package rs.cynelin.expedit.common.dateTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateTimeUtils {
	/** Dates and times as the module's files write them, e.g. "17.12.2026" and "16:45". */
	public static final DateFormat DATE_FORMAT_INTERNAL = new SimpleDateFormat("dd.MM.yyyy");//NON-NLS
	public static final DateFormat TIME_FORMAT_INTERNAL = new SimpleDateFormat("HH:mm");//NON-NLS
}
