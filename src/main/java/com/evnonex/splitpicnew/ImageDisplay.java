/*
 * Shows the pictures named in the "imagearray" intent extra side by side in a grid, lets the user
 * open any one in the ImageRemake editor, add a caption, and choose a background colour, then
 * captures the whole layout as a bitmap to save as JPEG or pass to the share screen. onCreate
 * decodes each path into bitmapsArray, which EffectsAdater reads cell by cell. The index of a
 * tapped cell is kept in position, so onActivityResult can put the edited bitmap back into that
 * slot and rebuild the adapter. Caption text, size, colour and typeface live in bitmapstring,
 * textsize, currentcolor and externalFont. writeText sets them, and screenShot and the merge
 * methods read them. Saving and sharing both start from screenShot, which draws linearLayout onto
 * a new bitmap.
 */
package com.evnonex.splitpicnew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evnonex.imageremaker.ImageRemake;
import com.photo.sharekit.Photoshare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class ImageDisplay extends Activity{
	
	ImageView imagefirst=null;
	ImageView imagesecond=null;
	ImageView imagethird=null;
	ImageView imagefourth=null;
	ImageView imagefifth=null;
	/**
	 * Created in onCreate but loaded only when the share button is pressed; it is shown only after
	 * it reports loaded.
	 */
	private InterstitialAd interstitial;
	Bitmap overlaybit,overlaybit1,overlaybit2,overlaybit3,overlaybit4;
	String shareImageFileName;
	/**
	 * Static, so it is shared by every instance in the process. Each merge call replaces it, and
	 * onDestroy recycles whatever it last held.
	 */
	public static Bitmap comboBitmap=null;
	EditText editText;
	EditText text_edt, size_edt;
	ImageView color_img;
	/**
	 * Static caption colour, starting at red. The colour dialog buttons set it, and both the
	 * caption view and the merge paint use it.
	 */
	static int currentcolor = Color.RED;
	Button savebutton,sharebutton,colorpick;
	Gallery textcolorgallery;
	/**
	 * Static caption size, starting at 30. writeText caps it at 60.
	 */
	static int textsize = 30;
	android.R.string filename;
	TextView textview;
	/**
	 * Caption text, where null means no caption. screenShot hides the caption view only when it is
	 * null, and the merge methods draw it only when it is non-null.
	 */
	String bitmapstring;
	int imagecount;
	Bitmap mergeBitmap;
	ArrayList<String> imagepathArray;
	/**
	 * Has five slots, indexed the same way as imagepathArray. A slot stays null when its file
	 * cannot be decoded.
	 */
	Bitmap bitmapsArray[];
	GridView imagegallery;
	LinearLayout linearLayout;
	HorizontalScrollView horizontalScrollView;
	/**
	 * Size of the default display in pixels. It sizes the grid, its cells and the text dialog, and
	 * it is passed to the editor as its maximum resolution.
	 */
	int screenheight, screenwidth;
	AdRequest adRequest;
	/**
	 * The file most recently written by SaveImage or SaveImageNew; shareImage reads it right after
	 * saving.
	 */
	File savedFile;
	Uri uri;
	int arg2;
	int numberofimages;
	/**
	 * Starts white and is replaced by the colour picker. imageBorder fills its margin with it.
	 */
	int colorborder=Color.WHITE;
	/**
	 * Stays null until a font is picked in the spinner. A null typeface on a Paint or TextView
	 * falls back to the default font.
	 */
	Typeface externalFont;
	/**
	 * Index of the most recently tapped grid cell, used to route the editor's result back to the
	 * right slot.
	 */
	int position;
	String fieName1;
	
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagedisplayscreen);
		Toast.makeText(getApplicationContext(), "Touch the image for effects", Toast.LENGTH_SHORT)
		.show();
		horizontalScrollView=(HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
		linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
		linearLayout.setBackgroundColor(Color.WHITE);
		
		
		AdView adView = (AdView)this.findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The launching intent must carry this list; without it the size() call on the next line
		// fails.
		imagepathArray=getIntent().getStringArrayListExtra("imagearray");
		 numberofimages=imagepathArray.size();
		bitmapsArray = new Bitmap[5];
		// BitmapFactory.decodeFile returns null for an unreadable file, so that slot stays null
		// and its cell draws empty.
		for(int i=0;i<imagepathArray.size();i++){
			Bitmap bitmap=BitmapFactory.decodeFile(imagepathArray.get(i));
		bitmapsArray[i]=bitmap;
		}
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		colorpick=(Button)findViewById(R.id.colorpickbutton);
		colorpick.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				colorpicker();
				
			}
		});
		
		sharebutton = (Button) findViewById(R.id.share);
		sharebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ad loads asynchronously, and the listener shows it only once loading
				// finishes. The screenshot and the share screen below do not wait for it.
				interstitial.loadAd(adRequest);
				interstitial.setAdListener(new AdListener() {
					public void onAdLoaded() {
						if (interstitial.isLoaded()) {
							interstitial.show();
						}
					}
				});
				// Captures the layout first, then saves it into the "Instasplitcam" folder and
				// opens Photoshare with that file.
				Bitmap b = screenShot();
				  shareimage_sharekit("Instasplitcam",b);
				
			}
		});
		
		
		savebutton=(Button)findViewById(R.id.savebutton);
		savebutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A random UUID gives each save a fresh file name, so earlier saves are kept.
				String fieName1 = UUID.randomUUID().toString();
				Bitmap bitmap = screenShot();
				SaveImage(fieName1, 100, bitmap);
				
				
			}
		});
		
		
		// The caption view doubles as a button: tapping it opens writeText to edit text, size,
		// colour and font.
		textview = (TextView) findViewById(R.id.editText1);
		textview.setBackgroundColor(Color.WHITE);
		textview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				writeText();
				
			}
		});
		
		
		// Initialize screen height and width------
				Display display = getWindowManager().getDefaultDisplay();
				// These are raw pixel sizes of the default display, read once here; later layout
				// sizing relies on them.
				screenheight = display.getHeight();
				screenwidth = display.getWidth();
				// ----------------------------------------
			
    	
    	
    	imagegallery=(GridView)findViewById(R.id.gridview);
    	// The grid is half the screen high and has one column per picture, each half the screen
    	// wide. The division happens first, so with a 1080 px screen and 3 pictures the width is
    	// 1080/2=540, then 540*3=1620 px, which is wider than the screen and so scrolls inside the
    	// HorizontalScrollView.
    	imagegallery.getLayoutParams().height = screenheight / 2;
		imagegallery.setNumColumns(numberofimages);
		imagegallery.getLayoutParams().width = screenwidth / 2
				* numberofimages;
    	imagegallery.setAdapter(new EffectsAdater(this, bitmapsArray));
    	imagegallery.setBackgroundColor(Color.WHITE);
    	 DisplayMetrics outMetrics=new DisplayMetrics();
    	    getWindowManager()
    	    .getDefaultDisplay().getMetrics(outMetrics);
    	    
    	    ViewGroup.MarginLayoutParams mlp=
    	            (ViewGroup.MarginLayoutParams)imagegallery.getLayoutParams();

    	    mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
    	
    	
    	// The listener's position parameter shadows the field, so the field is set explicitly
    	// through ImageDisplay.this.
    	imagegallery.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				ImageDisplay.this.position=position;
				// The editor always receives the original file path, not the in-memory edited
				// bitmap. Editing the same cell again therefore starts from the picture on disk.
				File pictureFile = new File(imagepathArray.get(ImageDisplay.this.position));
                if (pictureFile.exists()) {
                		Uri imageUri=Uri.fromFile(pictureFile);
                		
                		StartImageRemaker(imageUri);
                }
			}
		});
		
		
    }
	
	/**
	 * Save Image in SD Card and return the path
	 * **/
	private String saveImageFoShare(String foldername, int quality,
			Bitmap myImage) {
		// Writes myImage as a JPEG with a random UUID name under external storage/foldername/ and
		// returns the path it aimed for. It returns that path even when writing failed, so callers
		// must check that the file exists.
		FileOutputStream fileOutputStream = null;
		File myfile = null;
		String filepath = null;

		String extStorageDirectory = Environment.getExternalStorageDirectory()
				+ File.separator + foldername + File.separator;
		File folder = new File(extStorageDirectory);
		// mkdirs does nothing when the folder already exists, so repeated shares reuse it.
		folder.mkdirs();

		try {
			String imageName = UUID.randomUUID().toString();
			filepath = extStorageDirectory + imageName + ".jpg";
			myfile = new File(filepath);
			// A name that already exists is deleted and recreated. createNewFile failures are only
			// logged, because the FileOutputStream below creates the file anyway.
			if (!myfile.exists()) {
				try {
					myfile.createNewFile();

				} catch (IOException e) {
					e.printStackTrace();

				}
			} else {
				myfile.delete();
				try {
					myfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				fileOutputStream = new FileOutputStream(myfile);
			} catch (FileNotFoundException e) {
				// When the stream cannot be opened, the path is returned with no file behind it,
				// and the exists() check in shareimage_sharekit catches this.
				return filepath;
			}

			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
			try {
				// A null bitmap throws NullPointerException here, which is swallowed and leaves a
				// zero-length file.
				myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
			} catch (NullPointerException ex) {

			}
			bos.close();
			// Registers the file with the media scanner so galleries can list it; the completion
			// callback does nothing.
			MediaScannerConnection.scanFile(this,
					new String[] { myfile.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						public void onScanCompleted(String path, Uri uri) {
						}
					});

		} catch (FileNotFoundException e1) {

		} catch (IOException e1) {

		}
		return filepath;
	}
	
	/**
	 * Sends a saved copy of sharebitmap to the Photoshare activity as intent data. If the file was
	 * not written, the data is null but the activity still starts.
	 */
	private void shareimage_sharekit(String foldername, Bitmap sharebitmap) {
		Uri share_imageuri = null;
		String tempimagepath = saveImageFoShare(foldername, 100, sharebitmap);
		File f = new File(tempimagepath);
		if (f.exists()) {
			share_imageuri = Uri.fromFile(f);
		}
		Intent i = new Intent(this, Photoshare.class);
		i.setData(share_imageuri);
		startActivity(i);
		System.gc();
	
	}
	
	/*
	 * after click the tool next activity will be start and get the return
	 * image
	 */

	private Bitmap GetImageImageRemaker(Intent data, int resultCode,
			int requestcode) {
		// Loads the editor's output through the URI in data, then deletes that file and its
		// media-store entry, so the returned bitmap is the only copy left. It returns null when
		// data carries no URI or loading fails; the null data case lands in the outer catch.
		Bitmap getimage = null;
		Uri getimage_uri = null;
		int currentapiVersion = Build.VERSION.SDK_INT;
		try {

			getimage_uri = data.getData();
			if(getimage_uri==null){
				return getimage;
			}
			getimage = MediaStore.Images.Media.getBitmap(
					this.getContentResolver(), getimage_uri);
			
		try {
				
				// The file is deleted only after getBitmap has decoded it into memory, so the
				// return value is unaffected.
				File editedFile = new File(getimage_uri.getPath());
				if (editedFile.exists())
					editedFile.delete();

				// Above JELLY_BEAN_MR2 (API 18), the path is scanned with isDelete true, so any
				// media-store row the scanner reports for it is removed.
				if (currentapiVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
					scanFile(getimage_uri.getPath(),true);
				}

				// Up to API 18, a media-mounted broadcast for the whole external storage goes out
				// and is followed by a scan. Newer versions instead broadcast a single-file scan
				// request, in addition to the scan above.
				if (currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {

					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED, Uri
									.parse("file://"
											+ Environment
													.getExternalStorageDirectory())));
					scanFile(getimage_uri.getPath(),true);
				} else {

					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File f = new File(getimage_uri.getPath());
					Uri contentUri = Uri.fromFile(f);
					mediaScanIntent.setData(contentUri);
					this.sendBroadcast(mediaScanIntent);
				}

			} catch (Exception e) {
				// Cleanup failures are only logged, so the decoded bitmap is still returned.
				e.printStackTrace();
			}
					
			
		} catch (Exception e) {
			// Any failure while reading the URI or decoding makes the method return null;
			// onActivityResult then stores that null in the slot.
			return null;
		}

		return getimage;

	}
	
	
	/**
	 * Asks the media scanner about path. When isDelete is true and the scanner returns a content
	 * URI, it deletes that media-store row from the scan callback.
	 */
	private void scanFile(String path,final boolean isDelete) {

		try {

			MediaScannerConnection.scanFile(getApplicationContext(),

			new String[] { path }, null,

			new MediaScannerConnection.OnScanCompletedListener() {

				@Override
				public void onScanCompleted(String path, Uri uri) {
					
					// The uri is null when the scanner did not index the path, and in that case
					// there is nothing to delete.
					if(isDelete && uri != null){
						
						getApplicationContext().getContentResolver().delete(uri, null, null);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Start the Image Remake Activity for the result
	 * 
	 * */

	private void StartImageRemaker(Uri imageuri) {
		// The tool labels go to the editor as the "tool_title" string-array extra.
		String tool_title[]={"CROP","EFFECTS","VINTAGE","OVERLAY","FRAMES","BORDER","RESET"};
		Intent newIntent = new Intent(ImageDisplay.this,
				ImageRemake.class);
		newIntent.setData(imageuri);
		// The editor receives the screen width in pixels as "picresolution".
		int max_size=screenwidth;
		
		newIntent.putExtra("picresolution",max_size);
		newIntent.putExtra("tool_title", tool_title);
		// Request code 5 is the one onActivityResult checks before taking the edited picture.
		startActivityForResult(newIntent, 5);

	}
	
	
	/**
	 * Saves into the "Instasplitcam" folder and sets savedFile and shareImageFileName for shareImage.
	 * Always returns true; the success toast appears only when no IO exception was thrown.
	 */
	public boolean SaveImage(String FileName, int quality, Bitmap myImage) {
		FileOutputStream fileOutputStream = null;
		// This folder name matches the one the share button passes to saveImageFoShare.
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString()
				+ "/Instasplitcam/";

		File folder = new File(extStorageDirectory);
		folder.mkdirs();

		try {

			// shareImageFileName is set before writing, so it names the file even when the write
			// later fails.
			shareImageFileName =

			extStorageDirectory + FileName + ".jpg";

			savedFile = new File(extStorageDirectory, FileName + ".jpg");

			// Opening the stream creates the file or truncates an existing one with the same name.
			fileOutputStream = new FileOutputStream(savedFile);

			BufferedOutputStream bos = new BufferedOutputStream(
					fileOutputStream);
			myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
			bos.close();
			MediaScannerConnection.scanFile(this,
					new String[] { savedFile.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						public void onScanCompleted(String path, Uri uri) {

						}
					});
			Toast.makeText(getApplicationContext(), "save success",
					Toast.LENGTH_SHORT).show();

		} catch (FileNotFoundException e1) {

		} catch (IOException e1) {

		}

		return true;

	}
	
	  /**
	   * Draws linearLayout at its current laid-out size onto a new ARGB_8888 bitmap and returns
	   * it. The layout must have been measured, because a zero width or height makes createBitmap
	   * throw. With no caption set, the caption view is made invisible only for the draw and then
	   * restored, so its space stays but its box is not painted into the picture.
	   */
	  public  Bitmap screenShot()
	   {Bitmap bitmap = null;
	   
	   if (bitmapstring == null) {
		   
		   
			textview.setVisibility(TextView.INVISIBLE);
		
		   linearLayout.setDrawingCacheEnabled(true);
		  bitmap= Bitmap.createBitmap(linearLayout.getWidth(), linearLayout.getHeight(), Bitmap.Config.ARGB_8888);
     	Canvas canvas = new Canvas(bitmap);
     	linearLayout.draw(canvas);
     	textview.setVisibility(TextView.VISIBLE);
	   }
	   
	   else if(bitmapstring != null)
	   { linearLayout.setDrawingCacheEnabled(true);
		   bitmap= Bitmap.createBitmap(linearLayout.getWidth(), linearLayout.getHeight(), Bitmap.Config.ARGB_8888);
	     	Canvas canvas = new Canvas(bitmap);
	     	linearLayout.draw(canvas);
	   }
		
		  
		  
		  
	   
	   return bitmap;
	  }

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Only a result from request 5 with result code 9 is used; any other result leaves the
		 // grid unchanged.
		 if (requestCode == 5) {
          if (resultCode == 9) {
          Bitmap final_img = GetImageImageRemaker(data, resultCode,
							requestCode);

					// The edited picture replaces the slot of the last tapped cell. A null result
					// leaves that cell blank.
					bitmapsArray[position] = final_img;
					

					// A new adapter is set so the grid redraws every cell from the updated array.
					imagegallery.setAdapter(new EffectsAdater(this,
							bitmapsArray));

		}
		}
	}

	
	 /**
	  * Does the same work as SaveImage but writes into "/InstaSplitcam/" with a capital S, which
	  * is a separate folder on case-sensitive storage. It also returns true in every case.
	  */
	 public boolean SaveImageNew(String FileName, int quality, Bitmap myImage) {
			FileOutputStream fileOutputStream = null;
			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString()
					+ "/InstaSplitcam/";

			File folder = new File(extStorageDirectory);
			folder.mkdirs();

			try {

				shareImageFileName =

				extStorageDirectory + FileName + ".jpg";

				savedFile = new File(extStorageDirectory, FileName + ".jpg");

				fileOutputStream = new FileOutputStream(savedFile);

				BufferedOutputStream bos = new BufferedOutputStream(
						fileOutputStream);
				myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos);
				bos.flush();
				bos.close();
				MediaScannerConnection.scanFile(this,
						new String[] { savedFile.toString() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {

							public void onScanCompleted(String path, Uri uri) {

							}
						});
				Toast.makeText(getApplicationContext(), "save success",
						Toast.LENGTH_SHORT).show();

			} catch (FileNotFoundException e1) {

			} catch (IOException e1) {

			}

			return true;

		}
		
		public Bitmap imageBorder(Bitmap image) {
			
			 // The frame is 15 px wider and 75 px taller than the image, with the image drawn at
			 // (7,7). For a 100x100 image, the result is 115x175, with margins of 7 px on the left
			 // and top, 8 px on the right and 68 px at the bottom.
			 Bitmap res = Bitmap.createBitmap(image.getWidth() + 15,
		                image.getHeight() + 75, image.getConfig());
		        Canvas c = new Canvas(res);
		        Paint p = new Paint();
		        p.setColor(colorborder);
		        // The whole canvas is filled with colorborder first, so only the margins keep that
		        // colour once the image is drawn over it.
		        c.drawRect(0, 0, res.getWidth(), res.getHeight(), p);
		        c.drawBitmap(image, 7, 7,p);
			
			return res;
		}
		
		 /**
		  * Places two bitmaps left to right on a canvas whose height comes from image1 alone, so a
		  * taller image2 is cut off at the bottom. The result is kept in the static comboBitmap
		  * and returned.
		  */
		 public Bitmap mergeTwoBitmap(Bitmap image1,Bitmap image2){
			
			 Paint paint1 = new Paint();
             paint1.setTextSize(textsize);
             paint1.setColor(currentcolor);
             paint1.setTypeface(externalFont);
             
			 int h=image1.getHeight();
			 
			int w=image1.getWidth()+image2.getWidth();
			 
			 comboBitmap=Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888);
			 
			 Canvas comboImage=new Canvas(comboBitmap);
			 
			 comboImage.drawBitmap(image1, 0f, 0f, null);
			 // image2 starts 5 px before image1 ends, so the two overlap by 5 px and the last 5
			 // columns of the canvas stay transparent.
			 comboImage.drawBitmap(image2, image1.getWidth()-5, 0f, null);
			 // The caption baseline sits 20 px above the bottom, and x is half the total width
			 // minus 30. For two 400x600 images, the text starts at (370, 580). Paint text size is
			 // in pixels here, unlike the TextView size.
			 if(bitmapstring != null)
					{comboImage.drawText(bitmapstring, (image1.getWidth()+image2.getWidth())/2-30,image1.getHeight()-20 , paint1);}
			return comboBitmap;
			
		}
		 
		 
		 /**
		  * Places three bitmaps edge to edge with no overlap, on a canvas as tall as image1.
		  */
		 public Bitmap mergeThreeBitmap(Bitmap image1,Bitmap image2,Bitmap image3){
			
			 Paint paint1 = new Paint();
             paint1.setTextSize(textsize);
             paint1.setColor(currentcolor);
             paint1.setTypeface(externalFont);
             
			 int h=image1.getHeight();
			 
			int w=image1.getWidth()+image2.getWidth()+image3.getWidth();
			 
			 comboBitmap=Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888);
			 
			 Canvas comboImage=new Canvas(comboBitmap);
			 
			 comboImage.drawBitmap(image1, 0f, 0f, null);
			 comboImage.drawBitmap(image2, image1.getWidth(), 0f, null);
			 comboImage.drawBitmap(image3,image1.getWidth()+image2.getWidth(), 0f,null);
			 
			 // The caption sits 10 px above the bottom. For three 300 px wide images, the text
			 // starts at x = 900/2-30 = 420.
			 if(bitmapstring != null)
					{comboImage.drawText(bitmapstring, (image1.getWidth()+image2.getWidth()+image3.getWidth())/2-30,image1.getHeight()-10 , paint1);}
			return comboBitmap;
			
		}
		 
		 
		 /**
		  * Places four bitmaps edge to edge; each x offset is the sum of the widths before it.
		  */
		 public Bitmap mergeFourBitmap(Bitmap image1,Bitmap image2,Bitmap image3,Bitmap image4){
				
			 Paint paint1 = new Paint();
             paint1.setTextSize(textsize);
             paint1.setColor(currentcolor);
             paint1.setTypeface(externalFont);
             
             
             
			 int h=image1.getHeight();
			 
			int w=image1.getWidth()+image2.getWidth()+image3.getWidth()+image4.getWidth();
			 
			 comboBitmap=Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888);
			 
			 Canvas comboImage=new Canvas(comboBitmap);
			 
			 comboImage.drawBitmap(image1, 0f, 0f, null);
			 comboImage.drawBitmap(image2, image1.getWidth(), 0f, null);
			 comboImage.drawBitmap(image3,image1.getWidth()+image2.getWidth(), 0f,null);
			 comboImage.drawBitmap(image4,image1.getWidth()+image2.getWidth()+image3.getWidth(), 0f,null);
			 
			 
			 if(bitmapstring != null)
					{comboImage.drawText(bitmapstring, (image1.getWidth()+image2.getWidth()+image3.getWidth()+image4.getWidth())/2-30,image1.getHeight()-10 , paint1);}
			
			 
			 return comboBitmap;
			
		}
		 
		 
		 /**
		  * Places five bitmaps edge to edge; the caption is centred the same way as in the smaller
		  * merges, minus 30 px.
		  */
		 public Bitmap mergeFiveBitmap(Bitmap image1,Bitmap image2,Bitmap image3,Bitmap image4, Bitmap image5){
				
			 Paint paint1 = new Paint();
             paint1.setTextSize(textsize);
             paint1.setColor(currentcolor);
             paint1.setTypeface(externalFont);
             
             
             
			 int h=image1.getHeight();
			 
			int w=image1.getWidth()+image2.getWidth()+image3.getWidth()+image4.getWidth()+image5.getWidth();
			 
			 comboBitmap=Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888);
			 
			 Canvas comboImage=new Canvas(comboBitmap);
			 
			 comboImage.drawBitmap(image1, 0f, 0f, null);
			 comboImage.drawBitmap(image2, image1.getWidth(), 0f, null);
			 comboImage.drawBitmap(image3,image1.getWidth()+image2.getWidth(), 0f,null);
			 comboImage.drawBitmap(image4,image1.getWidth()+image2.getWidth()+image3.getWidth(), 0f,null);
			 comboImage.drawBitmap(image5,image1.getWidth()+image2.getWidth()+image3.getWidth()+image4.getWidth(), 0f,null);
			 
			 if(bitmapstring != null)
					{comboImage.drawText(bitmapstring, (image1.getWidth()+image2.getWidth()+image3.getWidth()+image4.getWidth()+image5.getWidth())/2-30 ,image1.getHeight()-10 , paint1);}
			 return comboBitmap;
			
		}
		
	public void writeText() {

		// Opens a full-screen dialog for caption text, size, font and colour. Its OK and Cancel
		// buttons are what change bitmapstring.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.text_one);
		dialog.getWindow().setLayout(screenwidth, screenheight);
		dialog.setTitle("Text color...");
		
		final Spinner font_sp=(Spinner)dialog.findViewById(R.id.font_sp);
		font_sp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		        // Spinner positions 0 to 9 each load one asset font into externalFont. Any other
		        // position leaves the previous font in place.
		        if (position==0 ){
		            externalFont = Typeface.createFromAsset(getAssets(), "Creator_Campotype_smcp.otf");
		        }
		        if (position==1 ){
		            externalFont = Typeface.createFromAsset(getAssets(), "Gangnam.ttf");
		        }
		        if (position==2 ){
		            externalFont = Typeface.createFromAsset(getAssets(), "GREEB___.ttf");
		        }
		        if (position==3 ){
		            externalFont = Typeface.createFromAsset(getAssets(), "ITCEDSCR.TTF");
		        }
		        if (position==4 ){
		            externalFont = Typeface.createFromAsset(getAssets(), "Little Snorlax.ttf");
		        }   
		        if (position==5 ){
		            externalFont = Typeface.createFromAsset(getAssets(), "Miss Smarty Pants Skinny.ttf");
		        } 
		        if (position==6 ){
		            externalFont = Typeface.createFromAsset(getAssets(), "Miss Smarty Pants.ttf");
		        } 
		        if (position==7 ){
		            externalFont = Typeface.createFromAsset(getAssets(), "POSTOFFICE.ttf");
		        } 
		        if (position==8 ){
		            externalFont = Typeface.createFromAsset(getAssets(), "riesling.ttf");
		        } 
		        if (position==9 ){
		            externalFont = Typeface.createFromAsset(getAssets(), "SouthernAire_Personal_Use_Only.ttf");
		        } 
		    }

			@Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }

		});
		
		
		text_edt = (EditText) dialog.findViewById(R.id.text_edt);
		
		color_img = (ImageView) dialog.findViewById(R.id.color_img);
		color_img.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// This inner dialog shadows the outer one, so each colour button dismisses only
				// the colour dialog and leaves the text dialog open.
				final Dialog dialog = new Dialog(ImageDisplay.this);
				dialog.setContentView(R.layout.color);
				dialog.setTitle("Font Color...");
				Button redButton = (Button) dialog.findViewById(R.id.red_but);
				redButton.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						// Each colour button updates the static currentcolor, recolours the
						// caption view and tints the swatch, so the choice takes effect before OK
						// is pressed.
						currentcolor = Color.RED;

						textview.setTextColor(Color.RED);
						color_img.setColorFilter(Color.RED);
						dialog.dismiss();
					}
				});

				Button blue_but = (Button) dialog.findViewById(R.id.blue_but);
				blue_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						currentcolor = Color.BLUE;

						textview.setTextColor(Color.BLUE);
						color_img.setColorFilter(Color.BLUE);
						dialog.dismiss();
					}
				});


				Button green_but = (Button) dialog.findViewById(R.id.green_but);
				green_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						currentcolor = Color.GREEN;

						textview.setTextColor(Color.GREEN);
						color_img.setColorFilter(Color.GREEN);
						dialog.dismiss();
					}
				});

				Button yellow_but = (Button) dialog
						.findViewById(R.id.yellow_but);
				yellow_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						currentcolor = Color.YELLOW;

						textview.setTextColor(Color.YELLOW);
						color_img.setColorFilter(Color.YELLOW);
						dialog.dismiss();
					}
				});

				Button sky_but = (Button) dialog.findViewById(R.id.sky_but);
				sky_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						// Colours without a Color constant are written as ARGB ints with the 0xff
						// prefix, which makes them fully opaque.
						currentcolor = 0xff01ddc6;
						textview.setTextColor(0xff01ddc6);
						color_img.setColorFilter(0xff01ddc6);
						dialog.dismiss();
					}
				});
				Button vanki_but = (Button) dialog.findViewById(R.id.vanki_but);
				vanki_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						currentcolor = 0xff9200dd;
						textview.setTextColor(0xff9200dd);
						color_img.setColorFilter(0xff9200dd);
						dialog.dismiss();
					}
				});
				Button pink_but = (Button) dialog.findViewById(R.id.pink_but);
				pink_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						currentcolor = 0xffdd01ab;
						textview.setTextColor(0xffdd01ab);
						color_img.setColorFilter(0xffdd01ab);
						dialog.dismiss();
					}
				});

				Button block_but = (Button) dialog.findViewById(R.id.block_but);
				block_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						currentcolor = Color.BLACK;
						textview.setTextColor(Color.BLACK);
						color_img.setColorFilter(Color.BLACK);
						dialog.dismiss();
					}
				});
				Button green_but1 = (Button) dialog.findViewById(R.id.green1_but);
				green_but1.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						currentcolor = 0xff006400;
						textview.setTextColor(0xff006400);
						// currentcolor has just been set to the same value, so this tints the
						// swatch exactly like the literal used by the other buttons.
						color_img.setColorFilter(currentcolor);

						dialog.dismiss();
					}
				});

				Button gray_but = (Button) dialog.findViewById(R.id.gray_but);
				gray_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						currentcolor = 0xff818181;
						textview.setTextColor(0xff818181);
						color_img.setColorFilter(0xff818181);
						dialog.dismiss();
					}
				});

				Button orang_but = (Button) dialog.findViewById(R.id.orang_but);
				orang_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						currentcolor = 0xffdd5501;
						textview.setTextColor(0xffdd5501);
						color_img.setColorFilter(0xffdd5501);
						dialog.dismiss();
					}
				});
				Button mix1_but = (Button) dialog.findViewById(R.id.mix1_but);
				mix1_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						currentcolor = 0xff0d88a7;
						textview.setTextColor(0xff0d88a7);
						color_img.setColorFilter(0xff0d88a7);
						dialog.dismiss();
					}
				});
				Button mix2_but = (Button) dialog.findViewById(R.id.mix2_but);
				mix2_but.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						currentcolor = 0xff560502;
						textview.setTextColor(0xff560502);
						color_img.setColorFilter(0xff560502);
						dialog.dismiss();
					}
				});
				Button mix3_but = (Button) dialog.findViewById(R.id.mix3_but);
				mix3_but.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						currentcolor = 0xff4c4a4b;
						textview.setTextColor(0xff4c4a4b);
						color_img.setColorFilter(0xff4c4a4b);
						dialog.dismiss();
					}
				});
				Button mix4_but = (Button) dialog.findViewById(R.id.mix4_but);
				mix4_but.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						currentcolor = 0xff230e59;
						textview.setTextColor(0xff230e59);
						color_img.setColorFilter(0xff230e59);
						dialog.dismiss();
					}
				});
				
				dialog.show();

			}
		});
		size_edt = (EditText) dialog.findViewById(R.id.size_edt);


		Button dialogButton = (Button) dialog.findViewById(R.id.ok_but);
		dialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				// bitmapstring becomes an empty string rather than null when the field is blank.
				// screenShot then keeps the caption view visible.
				bitmapstring = text_edt.getText().toString();
				String size = size_edt.getText().toString();

				// When either field is empty, textsize keeps its previous value, but the text is
				// still applied below.
				if (bitmapstring.matches("") || size.matches("")) {
					dialog.dismiss();
				} else {

					try {
						// Text that is not a number falls back to 50, and anything above 60 is
						// capped. For example, "80" becomes 60 and "abc" becomes 50. Zero or
						// negative values pass through unchanged.
						textsize = Integer.valueOf(size);
					} catch (NumberFormatException nfe) {
						textsize = 50;
					}

					// Font size limit
					if (textsize > 60) {
						textsize = 60;
					}
				}

				textview.setText(bitmapstring);
				textview.setTextColor(currentcolor);
				textview.setTypeface(externalFont);
				dialog.dismiss();

				// TextView.setTextSize takes scaled pixels (sp), so the caption on screen is
				// scaled by density, while the merge paints use the same number as raw pixels.
				textview.setTextSize(textsize);

			}

		});

		Button cancel_but = (Button) dialog.findViewById(R.id.cancle_but);
		cancel_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing bitmapstring makes the next screenShot hide the caption view, but the
				// text already shown on screen is not erased.
				bitmapstring = null;
				dialog.dismiss();

			}
		});

		dialog.show();

	}
	
	public void colorpicker() {

		// default color
		int ini = Color.GREEN;
		// Opens the AmbilWarna colour picker starting at green. Cancelling leaves every colour as
		// it was.
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, ini,
				new OnAmbilWarnaListener() {

					// On Cancel
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {

					}

					// On OK
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {

						// The picked colour is stored for imageBorder and also applied at once to
						// the grid, caption, layout and scroll view, so the next screenshot uses
						// it as its background.
						colorborder = color;

						imagegallery.setBackgroundColor(color);
						textview.setBackgroundColor(colorborder);
						linearLayout.setBackgroundColor(colorborder);
						horizontalScrollView.setBackgroundColor(colorborder);
					}
				});
		dialog.show();
	}
	
	
	/**
	 * Saves a screenshot through SaveImage, then offers it to any app that handles ACTION_SEND,
	 * using a file: URI built from savedFile.
	 */
	protected void shareImage()

	{
		String fieName1 = UUID.randomUUID().toString();
		Bitmap bitmap = screenShot();
		SaveImage(fieName1, 100, bitmap);
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.putExtra("sms_body", "InstaSplitCam");
		shareIntent.setType("image/png");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"InstaSplitCam");
		// Reads savedFile as set by the SaveImage call above, so the order of these two steps
		// matters.
		uri = Uri.parse("file:" + savedFile);
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(shareIntent, "Share image by..."));
		// The interstitial is requested after the chooser opens, and it is shown here only if an
		// ad is already loaded at this moment.
		interstitial.loadAd(adRequest);
		if (interstitial.isLoaded()) {
			interstitial.show();
		}

	}
	
	/**
	 * Back closes the activity; other keys, such as volume, leave it open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		// The key is still passed to super in every case, so Back also gets its default handling
		// after finish().
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		// Each held bitmap is recycled only if it exists and is not already recycled, then the
		// field is nulled so nothing reuses the freed pixels.
		if (mergeBitmap != null && !mergeBitmap.isRecycled()) {
			mergeBitmap.recycle();
			mergeBitmap = null;
			System.gc();
		}
		if (overlaybit != null && !overlaybit.isRecycled()) {
			overlaybit.recycle();
			overlaybit = null;
			System.gc();
		}
		if (overlaybit1 != null && !overlaybit1.isRecycled()) {
			overlaybit1.recycle();
			overlaybit1 = null;
			System.gc();
		}
		if (overlaybit2 != null && !overlaybit2.isRecycled()) {
			overlaybit2.recycle();
			overlaybit2 = null;
			System.gc();
		}
		if (overlaybit3 != null && !overlaybit3.isRecycled()) {
			overlaybit3.recycle();
			overlaybit3 = null;
			System.gc();
		}
		if (overlaybit4 != null && !overlaybit4.isRecycled()) {
			overlaybit4.recycle();
			overlaybit4 = null;
			System.gc();
		}
		

		// comboBitmap is static, so recycling it here also clears the merge result for any other
		// live instance.
		if (comboBitmap != null && !comboBitmap.isRecycled()) {
			comboBitmap.recycle();
			comboBitmap = null;
			System.gc();
		}
		
		super.onDestroy();
	}
	
	
/**
 * Supplies one ImageView per picture to the grid. The constructor writes the passed array into the
 * activity's bitmapsArray, so the adapter and the activity share a single array.
 */
public class EffectsAdater extends BaseAdapter {
        
		private Context ctx;
		int imageBackground;
		
		public EffectsAdater(Context c,Bitmap[] bitmapsArray) {
			ctx = c;
			ImageDisplay.this.bitmapsArray=bitmapsArray;
		}

		@Override
		public int getCount() {
			// One cell per picture, so every cell has a path behind it.
			return numberofimages;
		}
		
		@Override
		public Object getItem(int position) {
			// No item object or id is provided; the click listener works from the cell position
			// alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InlinedApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new view is built on every call, and convertView is not reused.
			ImageView imageViewgrid = new ImageView(ctx);
			
			try {
					
				    imageViewgrid.setImageBitmap(bitmapsArray[position]);
					imageViewgrid.setScaleType(ImageView.ScaleType.FIT_XY);
					// Each cell is half the screen minus 20 px in each direction, so a 1080x1920
					// screen gives 520x940 cells.
					imageViewgrid.setLayoutParams(new AbsListView.LayoutParams(
							screenwidth/2-20, screenheight/2-20));
					imageViewgrid.setPadding(5, 10, 10, 10);
				
			} catch (Exception e) {
				 
				// Any failure while building a cell shows a toast and closes the whole activity.
				Toast.makeText(
						getApplicationContext(),
						"Sorry cant process Try again",
						Toast.LENGTH_SHORT).show();
				 finish();
				e.printStackTrace();
				
			}

			return imageViewgrid;
		}
	}
}
