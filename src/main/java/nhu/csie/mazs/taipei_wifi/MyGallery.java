/*
 * Supplies a BaseAdapter that shows a fixed array of drawable resource ids as ImageViews of one
 * given size, for use with an Android Gallery. The constructor stores the ids and sizes before
 * creating the adapter, because the adapter copies the id array reference when it is built and
 * reads the width and height each time it makes a view.
 */
package nhu.csie.mazs.taipei_wifi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class MyGallery 
{
	private Gallery gallery = null;
	private int[] imageArray = null;
	
	private ImageAdapter imageAdapter = null;
	private int imageWidth,imageHeight;
	
	public MyGallery(Context context,int[] imageArray,int imageWidth,int imageHeight)
	{
		this.imageArray = imageArray;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		
		imageAdapter = new ImageAdapter(context);
	}
	
	public Gallery getGallery()
	{
		return gallery;
	}
	
	public ImageAdapter getImageAdapter()
	{
		return imageAdapter;
	}
	
	public class ImageAdapter extends BaseAdapter 
	{
		private int[] myImageIds = imageArray;
		private Context myContext;
		
		public ImageAdapter(Context c)
		{
			myContext = c;
		}
		
		public int getCount() 
		{
			// The item count is the number of resource ids.
			return myImageIds.length;
		}
		
		public Object getItem(int position)
		{
			return position;
		}
		
		public long getItemId(int position)
		{
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Builds a new ImageView on each call without reusing convertView; FIT_XY stretches
			// every image to exactly imageWidth by imageHeight.
			ImageView i = new ImageView(myContext);
			i.setImageResource(myImageIds[position]);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setLayoutParams(new Gallery.LayoutParams(imageWidth,imageHeight));
			return i;
		}
		
		public float getScale(boolean focused, int offset) 
		{
			// Halves the scale for each step away from the centre: offset 0 gives 1, offset 1 or
			// -1 gives 0.5, offset 2 gives 0.25.
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}
	}
}
