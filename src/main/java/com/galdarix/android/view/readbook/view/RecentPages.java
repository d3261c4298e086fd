package com.galdarix.android.view.readbook.view;

/**
 * Fixed-size list of names and positions, newest first.
 */
final class RecentPages {
    /**
     * Names stored in the list.
     */
    private String[] names;
    /**
     * Positions stored in the list; one slot longer than the names.
     */
    private int[] positions;

    /**
     * Creates new instance of RecentPages.
     * 
     * @param size the maximum size of this list.
     */
    public RecentPages(final int size) {
        // positions has one extra slot, which keeps the value pushed out of the last index.
        positions = new int[size+1];
        names = new String[size];
    }

    /**
     * Gets maximum size of this list.
     * 
     * @return the size of this list.
     */
    public final synchronized int size() {
        // This is the capacity, not the number of entries filled.
        return names.length;
    }

    /**
     * Gets the position.
     * 
     * @param i index of this element.
     * @return the position.
     */
    public final synchronized int getPosition(final int i) {
        return positions[i];
    }
    public final synchronized void setName(final int i,String name) {
        names[i] =name;
    }
    public final synchronized void setPosition(final int i,int position) {
    	positions[i] =position;
    }

    /**
     * Pushes a new entry to the front of this list.
     * 
     * @param name the name pushed into this list.
     * @param position the position pushed into this list.
     */
    final synchronized void push(final String name,final int position) {
    	// The last position is saved in the extra slot before the shift overwrites it; the last
    	// name has no such slot and is dropped.
    	positions[names.length] =  positions[names.length-1];
    	 // Each entry moves one step toward the end, starting from the end so that no entry is
    	 // overwritten before it has been copied.
    	 for (int i = names.length - 1; i > 0; --i) {
    		 names[i] =names[i - 1];
    		 positions[i] =positions[i - 1];
         }
         names[0] = name;
         positions[0] = position;
    }

    public final synchronized String getName(final int i) {
        return names[i];
    }

    /**
     * Clears the names in this list.
     */
    final synchronized void clear() {
        // Only the names are cleared; the positions keep their old values.
        for (int i = names.length - 1; i >= 0; --i) {
        	names[i] = null;
        }
    }
}
