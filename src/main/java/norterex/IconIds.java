/*
 * Hands out consecutive int icon ids from 0 to 21 as the static fields initialize in declaration
 * order. getCount then reports how many ids were issued.
 */
package norterex;

public final class IconIds {
	/**
	 * Must be declared before the id fields, since their initializers read and bump it in textual
	 * order.
	 */
	private static int counter = 0;
	
	public final static int id0  = counter ++;
	public final static int id1  = counter ++;
	public final static int id2  = counter ++;
	public final static int id3  = counter ++;
	public final static int id4  = counter ++;
	public final static int id5  = counter ++;
	public final static int id6  = counter ++;
	public final static int id7  = counter ++;
	public final static int id8  = counter ++;
	public final static int id9  = counter ++;
	public final static int id10 = counter ++;
	public final static int id11 = counter ++;
	public final static int id12 = counter ++;
    public final static int id13 = counter ++;
    public final static int id14 = counter ++;
    public final static int id15 = counter ++;
    public final static int id16 = counter ++;
    public final static int id17 = counter ++;
    public final static int id18 = counter ++;
    public final static int id19 = counter ++;
    public final static int id20 = counter ++;
    public final static int id21 = counter ++;
	
	/**
	 * Returns 22 once the class has initialized, one past the highest id.
	 */
	public static int getCount() {
		return counter;
	}

}
