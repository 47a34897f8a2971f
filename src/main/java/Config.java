/**
 * Record-store layout. Every record is a string; slots below RMS_UNSET_COUNT start as "-1", the
 * rest as "0".
 */
public final class Config {
	// 0-5 World Cup progress, 6-19 one record per group team, 20 the fixtures
	public static final int RMS_FIXTURES = 20;
	// 21 knockout teams, 22 knockout opponents, 23 the user's knockout fixture row
	public static final int RMS_KNOCKOUT_TEAMS = 21;
	// 24-27 knock-out series progress, 28 its bracket
	public static final int RMS_KO_DATA_START = 24;
	public static final int RMS_KO_BRACKET = 28;
	// 29-41 the 13 stats in the order the Stats screen paints them
	public static final int statsStart = 29;
	/**
	 * statsEnd is exclusive: 29 + 13 = 42, the same index as launchIndex.
	 */
	public static final int statsEnd = 42;
	// 42 the launch counter
	public static final int launchIndex = 42;
	/**
	 * There are 43 records, indexes 0 to 42.
	 */
	public static final int RMS_RECORD_COUNT = 43;
	/**
	 * This equals statsStart, so the stats and the launch counter start at "0" and can be parsed
	 * and added to at once.
	 */
	public static final int RMS_UNSET_COUNT = 29;
}
