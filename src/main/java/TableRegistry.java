/*
 * Keeps two static lookup tables that init must fill before any lookup. tableMap maps the text of
 * the ENGLISH and SPANISH tokens to a GameText array of 182 slots each, created with every slot
 * null. intMap maps each Integer key from 0 to 181 to an equal Integer value. getTable finds a
 * language's array by token text, and lookup turns a key into its mapped int.
 */
import java.util.Hashtable;

public final class TableRegistry
{
	/**
	 * Keys and values are both Integer objects, so lookups compare by numeric value, not by
	 * identity.
	 */
	private static Hashtable intMap = new Hashtable();
	/**
	 * The arrays stored here are returned by reference, so entries written into a returned array
	 * are seen by later getTable calls for the same language.
	 */
	private static Hashtable tableMap = new Hashtable();

	/**
	 * Hashtable.put replaces an existing entry, so calling init again swaps in fresh empty arrays
	 * and drops any entries already written into the old ones.
	 */
	public static void init()
	{
		// Each language gets its own array of 182 slots, indexes 0 to 181.
		tableMap.put(GameView.ENGLISH.text, new GameText[182]);
		tableMap.put(GameView.SPANISH.text, new GameText[182]);
		// Every key is mapped to itself: lookup(0) returns 0.
		intMap.put(new Integer(0), new Integer(0));
		intMap.put(new Integer(1), new Integer(1));
		intMap.put(new Integer(2), new Integer(2));
		intMap.put(new Integer(3), new Integer(3));
		intMap.put(new Integer(4), new Integer(4));
		intMap.put(new Integer(5), new Integer(5));
		intMap.put(new Integer(6), new Integer(6));
		intMap.put(new Integer(7), new Integer(7));
		intMap.put(new Integer(8), new Integer(8));
		intMap.put(new Integer(9), new Integer(9));
		intMap.put(new Integer(10), new Integer(10));
		intMap.put(new Integer(11), new Integer(11));
		intMap.put(new Integer(12), new Integer(12));
		intMap.put(new Integer(13), new Integer(13));
		intMap.put(new Integer(14), new Integer(14));
		intMap.put(new Integer(15), new Integer(15));
		intMap.put(new Integer(16), new Integer(16));
		intMap.put(new Integer(17), new Integer(17));
		intMap.put(new Integer(18), new Integer(18));
		intMap.put(new Integer(19), new Integer(19));
		intMap.put(new Integer(20), new Integer(20));
		intMap.put(new Integer(21), new Integer(21));
		intMap.put(new Integer(22), new Integer(22));
		intMap.put(new Integer(23), new Integer(23));
		intMap.put(new Integer(24), new Integer(24));
		intMap.put(new Integer(25), new Integer(25));
		intMap.put(new Integer(26), new Integer(26));
		intMap.put(new Integer(27), new Integer(27));
		intMap.put(new Integer(28), new Integer(28));
		intMap.put(new Integer(29), new Integer(29));
		intMap.put(new Integer(30), new Integer(30));
		intMap.put(new Integer(31), new Integer(31));
		intMap.put(new Integer(32), new Integer(32));
		intMap.put(new Integer(33), new Integer(33));
		intMap.put(new Integer(34), new Integer(34));
		intMap.put(new Integer(35), new Integer(35));
		intMap.put(new Integer(36), new Integer(36));
		intMap.put(new Integer(37), new Integer(37));
		intMap.put(new Integer(38), new Integer(38));
		intMap.put(new Integer(39), new Integer(39));
		intMap.put(new Integer(40), new Integer(40));
		intMap.put(new Integer(41), new Integer(41));
		// The mapping stays the identity all the way through: lookup(40) returns 40.
		intMap.put(new Integer(42), new Integer(42));
		intMap.put(new Integer(43), new Integer(43));
		intMap.put(new Integer(44), new Integer(44));
		intMap.put(new Integer(45), new Integer(45));
		intMap.put(new Integer(46), new Integer(46));
		intMap.put(new Integer(47), new Integer(47));
		intMap.put(new Integer(48), new Integer(48));
		intMap.put(new Integer(49), new Integer(49));
		intMap.put(new Integer(50), new Integer(50));
		intMap.put(new Integer(51), new Integer(51));
		intMap.put(new Integer(52), new Integer(52));
		intMap.put(new Integer(53), new Integer(53));
		intMap.put(new Integer(54), new Integer(54));
		intMap.put(new Integer(55), new Integer(55));
		intMap.put(new Integer(56), new Integer(56));
		intMap.put(new Integer(57), new Integer(57));
		intMap.put(new Integer(58), new Integer(58));
		intMap.put(new Integer(59), new Integer(59));
		intMap.put(new Integer(60), new Integer(60));
		intMap.put(new Integer(61), new Integer(61));
		intMap.put(new Integer(62), new Integer(62));
		intMap.put(new Integer(63), new Integer(63));
		intMap.put(new Integer(64), new Integer(64));
		intMap.put(new Integer(65), new Integer(65));
		intMap.put(new Integer(66), new Integer(66));
		intMap.put(new Integer(67), new Integer(67));
		intMap.put(new Integer(68), new Integer(68));
		intMap.put(new Integer(69), new Integer(69));
		intMap.put(new Integer(70), new Integer(70));
		intMap.put(new Integer(71), new Integer(71));
		intMap.put(new Integer(72), new Integer(72));
		intMap.put(new Integer(73), new Integer(73));
		intMap.put(new Integer(74), new Integer(74));
		intMap.put(new Integer(75), new Integer(75));
		intMap.put(new Integer(76), new Integer(76));
		intMap.put(new Integer(77), new Integer(77));
		intMap.put(new Integer(78), new Integer(78));
		intMap.put(new Integer(79), new Integer(79));
		intMap.put(new Integer(80), new Integer(80));
		intMap.put(new Integer(81), new Integer(81));
		intMap.put(new Integer(82), new Integer(82));
		intMap.put(new Integer(83), new Integer(83));
		intMap.put(new Integer(84), new Integer(84));
		intMap.put(new Integer(85), new Integer(85));
		intMap.put(new Integer(86), new Integer(86));
		intMap.put(new Integer(87), new Integer(87));
		intMap.put(new Integer(88), new Integer(88));
		intMap.put(new Integer(89), new Integer(89));
		intMap.put(new Integer(90), new Integer(90));
		intMap.put(new Integer(91), new Integer(91));
		intMap.put(new Integer(92), new Integer(92));
		intMap.put(new Integer(93), new Integer(93));
		intMap.put(new Integer(94), new Integer(94));
		intMap.put(new Integer(95), new Integer(95));
		intMap.put(new Integer(96), new Integer(96));
		intMap.put(new Integer(97), new Integer(97));
		intMap.put(new Integer(98), new Integer(98));
		intMap.put(new Integer(99), new Integer(99));
		intMap.put(new Integer(100), new Integer(100));
		intMap.put(new Integer(101), new Integer(101));
		// lookup(102) returns 102.
		intMap.put(new Integer(102), new Integer(102));
		intMap.put(new Integer(103), new Integer(103));
		intMap.put(new Integer(104), new Integer(104));
		intMap.put(new Integer(105), new Integer(105));
		intMap.put(new Integer(106), new Integer(106));
		intMap.put(new Integer(107), new Integer(107));
		intMap.put(new Integer(108), new Integer(108));
		intMap.put(new Integer(109), new Integer(109));
		intMap.put(new Integer(110), new Integer(110));
		intMap.put(new Integer(111), new Integer(111));
		intMap.put(new Integer(112), new Integer(112));
		intMap.put(new Integer(113), new Integer(113));
		intMap.put(new Integer(114), new Integer(114));
		intMap.put(new Integer(115), new Integer(115));
		intMap.put(new Integer(116), new Integer(116));
		intMap.put(new Integer(117), new Integer(117));
		intMap.put(new Integer(118), new Integer(118));
		intMap.put(new Integer(119), new Integer(119));
		intMap.put(new Integer(120), new Integer(120));
		intMap.put(new Integer(121), new Integer(121));
		intMap.put(new Integer(122), new Integer(122));
		intMap.put(new Integer(123), new Integer(123));
		intMap.put(new Integer(124), new Integer(124));
		intMap.put(new Integer(125), new Integer(125));
		intMap.put(new Integer(126), new Integer(126));
		intMap.put(new Integer(127), new Integer(127));
		intMap.put(new Integer(128), new Integer(128));
		intMap.put(new Integer(129), new Integer(129));
		intMap.put(new Integer(130), new Integer(130));
		intMap.put(new Integer(131), new Integer(131));
		intMap.put(new Integer(132), new Integer(132));
		intMap.put(new Integer(133), new Integer(133));
		intMap.put(new Integer(134), new Integer(134));
		intMap.put(new Integer(135), new Integer(135));
		intMap.put(new Integer(136), new Integer(136));
		intMap.put(new Integer(137), new Integer(137));
		intMap.put(new Integer(138), new Integer(138));
		intMap.put(new Integer(139), new Integer(139));
		intMap.put(new Integer(140), new Integer(140));
		intMap.put(new Integer(141), new Integer(141));
		intMap.put(new Integer(142), new Integer(142));
		intMap.put(new Integer(143), new Integer(143));
		intMap.put(new Integer(144), new Integer(144));
		intMap.put(new Integer(145), new Integer(145));
		intMap.put(new Integer(146), new Integer(146));
		intMap.put(new Integer(147), new Integer(147));
		intMap.put(new Integer(148), new Integer(148));
		intMap.put(new Integer(149), new Integer(149));
		intMap.put(new Integer(150), new Integer(150));
		intMap.put(new Integer(151), new Integer(151));
		intMap.put(new Integer(152), new Integer(152));
		intMap.put(new Integer(153), new Integer(153));
		intMap.put(new Integer(154), new Integer(154));
		intMap.put(new Integer(155), new Integer(155));
		intMap.put(new Integer(156), new Integer(156));
		intMap.put(new Integer(157), new Integer(157));
		intMap.put(new Integer(158), new Integer(158));
		intMap.put(new Integer(159), new Integer(159));
		intMap.put(new Integer(160), new Integer(160));
		intMap.put(new Integer(161), new Integer(161));
		intMap.put(new Integer(162), new Integer(162));
		intMap.put(new Integer(163), new Integer(163));
		intMap.put(new Integer(164), new Integer(164));
		intMap.put(new Integer(165), new Integer(165));
		intMap.put(new Integer(166), new Integer(166));
		intMap.put(new Integer(167), new Integer(167));
		intMap.put(new Integer(168), new Integer(168));
		intMap.put(new Integer(169), new Integer(169));
		intMap.put(new Integer(170), new Integer(170));
		intMap.put(new Integer(171), new Integer(171));
		intMap.put(new Integer(172), new Integer(172));
		intMap.put(new Integer(173), new Integer(173));
		intMap.put(new Integer(174), new Integer(174));
		intMap.put(new Integer(175), new Integer(175));
		intMap.put(new Integer(176), new Integer(176));
		intMap.put(new Integer(177), new Integer(177));
		intMap.put(new Integer(178), new Integer(178));
		intMap.put(new Integer(179), new Integer(179));
		intMap.put(new Integer(180), new Integer(180));
		// 181 is the last key, the same as the last index of the 182-slot arrays, so every index
		// into those arrays has a mapping.
		intMap.put(new Integer(181), new Integer(181));
	}

	/**
	 * Returns null when the token's text matches neither language key, or when init has not run.
	 */
	public static GameText[] getTable(GameText token)
	{
		// The key match uses the equals and hashCode of the token's text field.
		return (GameText[])tableMap.get(token.text);
	}

	/**
	 * The key must be between 0 and 181 and init must have run; otherwise the lookup finds
	 * nothing.
	 */
	public static int lookup(int key)
	{
		// For a missing key, get returns null, the cast passes, and intValue throws a
		// NullPointerException.
		return ((Integer)intMap.get(new Integer(key))).intValue();
	}
}
