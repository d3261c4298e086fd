/*
 * Puts directories before files and orders entries of the same kind by sort name, upper-cased so
 * that case is ignored.
 */
package com.galdarix.android.view.readbook.fileExplore;

import java.util.Comparator;

public final class FileInfoComparator
implements Comparator
{
    @Override
    public final int compare(Object paramObject1, Object paramObject2)
    {
        FileInfo localFileInfo1 = (FileInfo)paramObject1;
        FileInfo localFileInfo2 = (FileInfo)paramObject2;
        boolean bool1 = localFileInfo1.isDirectory();
        boolean bool2 = localFileInfo2.isDirectory();
        String str1 = localFileInfo1.getSortName();
        String str2 = localFileInfo2.getSortName();
        int i;
        // A folder compared with a file gives -1, so the folder sorts first; files named a and B
        // compare as A and B.
        if (bool2 == bool1)
            i = str1.toUpperCase().compareTo(str2.toUpperCase());
        else if (bool1)
            i = -1;
        else
            i = 1;
        return i;
    }
}
