/*
 * Derives page geometry and text paints from a ViewStyle. applySettings reads the screen size from
 * the activity's display, converts fixed paddings and icon sizes from dp, and picks the font size,
 * line spacing and typeface. From these it computes the content width and height. If an exception
 * is thrown, it is printed, and fields set before it keep their new values.
 */
package com.galdarix.android.view.readbook.view;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.galdarix.android.common.database.FontDao;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.FontInfo;
import com.galdarix.android.model.ViewStyle;
import com.galdarix.android.view.readbook.MyBookActivity;

/**
 * Measures the page and prepares the paints used to draw its text.
 */
public final class PageLayout {
    /**
     * Left page text margin.
     */
    private float leftMargin;
    /**
     * Right page text margin.
     */
    private float rightMargin;
    /**
     * Width of the screen.
     */
    public float width;
    /**
     * Height of the screen without the status bar.
     */
    private float height;
    /**
     * Colour the page background is filled with.
     */
    public int backgroundColor = 0;
    /**
     * Size of text.
     */
    private int fontSize;
    /**
     * Size of line space.
     */
    private float lineSpacing = 0f;
    private float contentHeight;
    private float contentWidth;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint titlePaint = null;
    private Paint bookmarkPaint = null;

    public float density = 0;
    public int statusBarHeight = 0;
    private int topPadding = 0;
    private int gapPadding = 0;
    private int smallPadding = 0;
    private int rowHeight = 0;
    private int iconSize = 0;
    private int iconGap = 0;
    private int iconMargin = 0;
    /**
     * Scale factor of line space.
     */
    private float[] lineSpacingFactors ={0.3f,0.5f,0.7f};
    private MyBookActivity activity;
     
    public PageLayout(MyBookActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Applies settings to this class.
     * 
     * @param settings the data model contains configuration for text layout.
     */
    public final void applySettings(final ViewStyle settings) {
        try
        {
            // isChecked reserves 25 dp for a status bar, which is taken off the usable height.
            if(settings.isChecked()){
            	statusBarHeight = AppUtils.dpToPx(25);
            }else{
            	statusBarHeight = 0;
            }
            this.backgroundColor = settings.getFillColor();
            this.width = activity.getWindowManager().getDefaultDisplay().getWidth();
            this.height = activity.getWindowManager().getDefaultDisplay().getHeight()-statusBarHeight;
    		
            topPadding = AppUtils.dpToPx(21);
            gapPadding = AppUtils.dpToPx(14);
    		AppUtils.dpToPx(15+90+15);
    		smallPadding = AppUtils.dpToPx(12);
			iconSize = AppUtils.dpToPx(25);
			iconGap = AppUtils.dpToPx(14);
			iconMargin = AppUtils.dpToPx(12);
			rowHeight = iconSize+smallPadding+iconGap; 
			this.fontSize = AppUtils.dpToPx(settings.getMode());
	        // Line spacing is the font size times a factor chosen by getGravity (0, 1 or 2 selects
	        // 0.3, 0.5 or 0.7), truncated to int; a 40 px font with index 1 gives 20 px. An index
	        // outside 0..2 throws, and the exception is caught below, leaving the later fields
	        // unset.
	        this.lineSpacing = (int) (fontSize * lineSpacingFactors[settings.getGravity()]);
	    	
	        this.leftMargin = AppUtils.dpToPx(24);
	        this.rightMargin = AppUtils.dpToPx(24);
				
	        textPaint.setTextSize(this.fontSize);
	        textPaint.setTextAlign(Paint.Align.LEFT);
	        textPaint.setColor(settings.getBorderColor());
		    // The name "default" selects the sans-serif face. Other names are looked up in FontDao
		    // and loaded as a .ttf file under external storage, using a different folder when no
		    // SD card is mounted; an unknown name falls back to sans-serif.
		    if(settings.getTitle().equals("default")){
		    	textPaint.setTypeface(Typeface.SANS_SERIF); 
		    }else{
		    	try{
		    	FontInfo font = FontDao.loadFont(settings.getTitle());
			    if(font == null){
			    	textPaint.setTypeface(Typeface.SANS_SERIF);
			    }else{
	    			if(AppUtils.isSdCardMounted()){
	    				textPaint.setTypeface(Typeface.createFromFile(AppUtils.getExternalStoragePath()+ AppPaths.fontDir+font.getName()+".ttf"));
	                }else{
	    				textPaint.setTypeface(Typeface.createFromFile(AppUtils.getExternalStoragePath()+  "/haier/font/"+font.getName()+".ttf"));
	    			}
			    }
		    }catch(Exception ex){
		 	   // A font that fails to load resets the setting to "default" and saves it, so later
		 	   // calls use sans-serif.
		 	   ex.printStackTrace();
		 	   settings.setTitle("default");
		 	   PreferenceStore.saveReaderSettings(settings);
		    }
		    }

	        // These copies are made after the typeface is set, so they inherit it; both use the 12
	        // dp small padding as their text size.
	        this.titlePaint = new Paint(textPaint);
		    titlePaint.setTextSize(this.smallPadding);
		    titlePaint.setColor(settings.getBorderColor());
	        this.bookmarkPaint = new Paint(textPaint);
		    bookmarkPaint.setTextSize(this.smallPadding);
		    bookmarkPaint.setColor(settings.getBorderColor()); 
		    
		    this.contentWidth = this.width - this.leftMargin - this.rightMargin;
		    // If each dp value mapped 1:1 to px, a 1280 px height would leave 1280 -
		    // (25+12+14+21+12+14) = 1182 px for text.
		    this.contentHeight = this.height - iconSize - iconMargin - iconGap - topPadding - smallPadding - gapPadding;
    }catch (Exception e)
    {
    	e.printStackTrace();
    }
    }
    
}
