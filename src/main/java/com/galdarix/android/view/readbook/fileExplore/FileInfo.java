/*
 * Serializable record of one entry in the file browser: a display title, a path, an extension, a
 * name used for sorting, a directory flag and a size. The adapter reads it to draw rows, and the
 * comparator orders lists by its directory flag and sort name. Equality rests on the path alone,
 * and lists rely on that equality when they search for or remove selected entries.
 */
package com.galdarix.android.view.readbook.fileExplore;

import java.io.Serializable;

public final class FileInfo
implements Serializable
{
    private String title;
    private String filePath;
    private String extension;
    private String sortName;
    private boolean directory;
    /**
     * How the adapter shows this size depends on the row type: for a directory it is cast to int
     * and shown as a file count, and for a file it is shown with a kb suffix.
     */
    private float size;

    public final String getTitle()
    {
        return this.title;
    }

    public final void setSize(float paramFloat)
    {
        this.size = paramFloat;
    }

    public final void setTitle(String paramString)
    {
        this.title = paramString;
    }

    public final void setDirectory(boolean paramBoolean)
    {
        this.directory = paramBoolean;
    }

    public final String getFilePath()
    {
        return this.filePath;
    }

    public final void setFilePath(String paramString)
    {
        this.filePath = paramString;
    }

    public final String getExtension()
    {
        return this.extension;
    }

    public final void setExtension(String paramString)
    {
        this.extension = paramString;
    }

    public final void setSortName(String paramString)
    {
        this.sortName = paramString;
    }

    public final boolean isDirectory()
    {
        return this.directory;
    }

    public final float getSize()
    {
        return this.size;
    }

    @Override
    public final boolean equals(Object paramObject)
    {
        boolean bool = false;
        if ((paramObject != null) && ((paramObject instanceof FileInfo)))
        {
            FileInfo localFileInfo = (FileInfo)paramObject;
            bool = this.filePath.equals(localFileInfo.filePath);
        }
        return bool;
    }

    public final String getSortName()
    {
        return this.sortName;
    }

    @Override
    public final String toString()
    {
        return "FileInfo [filePath=" + this.filePath + "]";
    }
}
