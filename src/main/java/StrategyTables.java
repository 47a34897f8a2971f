/**
 * Every position array holds 22 entries, one per field position: fieldX and fieldY place a fielder
 * on the ground, planX and planY mark him on the field plan.
 */
public interface StrategyTables {
   /**
    * Interface fields are implicitly public static final, but any code can still change the array
    * contents.
    */
   int[] fieldX = new int[]{609, 441, 502, 604, 728, 920, 1072, 1100, 944, 740, 388, 192, 178, 798, 1136, 1460, 1288, 1030, 940, 1415, 860, 800};
   int[] fieldY = new int[]{333, 403, 440, 530, 529, 511, 377, 260, 218, 160, 326, 186, 596, 748, 694, 432, 158, 60, 320, 260, 54, 750};
   /**
    * Like the position arrays, defensiveScores and bowlingScores hold one value for each field
    * position.
    */
   int[] defensiveScores = new int[]{679, 848, 911, 994, 1038, 1120, 900, 685, 500, 361, 733, 800, 1130, 1286, 1433, 1150, 578, 172, 710, 799, 62, 1366};
   int[] bowlingScores = new int[]{295, 243, 242, 263, 303, 373, 520, 538, 426, 313, 138, 55, 100, 130, 415, 690, 740, 550, 468, 756, 391, 207};
   int[] planX = new int[]{95, 63, 60, 53, 62, 73, 119, 147, 146, 127, 67, 53, 9, 11, 64, 135, 191, 186, 128, 174, 164, 19};
   int[] planY = new int[]{70, 76, 82, 100, 116, 138, 135, 118, 78, 41, 50, 22, 80, 128, 181, 179, 116, 75, 102, 153, 36, 147};
   /**
    * Holds three groups, as many as strategyNames has entries. Each group has four lists of nine
    * distinct values, all between 1 and 22.
    */
   int[][][] strategyTable = new int[][][]{{{1, 2, 4, 9, 22, 6, 7, 19, 21}, {11, 2, 4, 5, 6, 16, 8, 9, 21}, {1, 2, 4, 5, 6, 20, 19, 9, 21}, {12, 1, 3, 22, 5, 6, 7, 8, 9}}, {{11, 3, 4, 22, 15, 7, 19, 18, 10}, {10, 3, 4, 22, 6, 16, 8, 9, 1}, {12, 2, 4, 5, 15, 7, 8, 18, 21}, {11, 13, 4, 6, 7, 19, 20, 18, 10}}, {{12, 2, 14, 5, 15, 7, 9, 21, 17}, {10, 11, 3, 4, 14, 15, 16, 19, 9}, {13, 4, 14, 6, 7, 8, 20, 18, 10}, {10, 11, 3, 4, 22, 15, 16, 9, 17}}};
   String[] strategyNames = new String[]{"Power Play", "Balanced", "Defensive"};
}
