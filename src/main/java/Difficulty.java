/**
 * Game tables: difficulty names, help page scroll limits, the World Cup groups and fixtures, and
 * the ratings the simulated results use.
 */
public final class Difficulty {
	/**
	 * groupTeams gives the seven slots 0..6 of each group, and groupMatches pairs those slots, not
	 * team ids. Each round of three leaves one slot out, so the 21 = 7 * 6 / 2 pairs meet once
	 * each. In winChances, ratings 88 and 72 differ by 16, which falls in row 1, a 40 percent
	 * chance.
	 */
	public static final String[] levels = new String[]{"Easy", "Medium", "Hard"};

	// lowest panelY of each help page; page 0 is never shown
	public static final int[] limits = new int[]{100, -360, -280};

	// team ids of group A and group B
	public static final int[][] groupTeams = new int[][]{{0, 2, 4, 6, 8, 10, 12}, {1, 3, 5, 7, 9, 11, 13}};

	// the 21 round-robin pairs of group slots, three a round
	public static final int[][] groupMatches = new int[][]{{1, 6}, {2, 5}, {3, 4}, {0, 6}, {1, 4}, {2, 3}, {0, 5}, {6, 4}, {1, 2}, {0, 4}, {5, 3}, {6, 2}, {0, 3}, {4, 2}, {5, 1}, {0, 2}, {3, 1}, {5, 6}, {0, 1}, {3, 6}, {4, 5}};

	// one rating per team id
	public static final int[] teamRatings = new int[]{88, 86, 82, 80, 84, 78, 76, 72, 60, 55, 45, 50, 48, 40};

	// row: rating difference / 10; column 0 the lowest difference of the row, column 1 the percent
	// chance that the weaker side wins
	public static final int[][] winChances = new int[][]{{0, 50}, {10, 40}, {20, 30}, {30, 20}, {40, 12}};
}
