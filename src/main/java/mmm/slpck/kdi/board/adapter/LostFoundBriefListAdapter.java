/*
 * Binds LostFoundInfo entries to rows showing location, found date, status, item and a thumbnail,
 * and makes each row's button open the detail screen. getView fills the texts, then either shows a
 * fixed drawable when the entry has no picture URL or starts an image load through Universal Image
 * Loader whose listener swaps the background and image as loading starts, fails or completes.
 * setClick attaches the button listener on every bind. On a tap it gathers every entry's lost id
 * and starts LostFoundDetailed with those ids, the tapped position, the list length and the list's
 * first visible position. The constructor needs the context to be a LostFound activity, which
 * starts the detail screen.
 */
package mmm.slpck.kdi.board.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;

import mmm.slpck.kdi.R;
import mmm.slpck.kdi.board.LostFound;
import mmm.slpck.kdi.board.LostFoundDetailed;
import mmm.slpck.kdi.board.clss.LostFoundInfo;

public class LostFoundBriefListAdapter extends ArrayAdapter {
    private Context m_Context;
    private LostFound mActivity;
    private int m_nViewResourceId;
    private ArrayList<LostFoundInfo> m_Items;
    private LayoutInflater mInflater;
    private ViewWrapper wrapper = null;
    private String[] m_Name;
    private String[] m_Rate;
    private String[] m_Rest;
    private String[] m_Used;

    private int selectIndex = 0;
    private String mListInfo = "";

    private DisplayImageOptions option = null;

    /**
     * Caches one row's text and image views, each found by id the first time its getter is called
     * and kept for later binds of that row.
     */
    public class ViewWrapper{
        public TextView mNo=null;
        public TextView mFoundLocation=null;
        public TextView mFoundDate=null;
        public TextView mStatus=null;
        public ImageView mImageView2=null;
        public ImageView mIcon=null;
        public TextView mItem = null;
        View base;

        public ViewWrapper(View base) {
            this.base = base;

        }

        public TextView getFoundLocation() {
            if (mFoundLocation==null) {
                mFoundLocation = (TextView) base.findViewById(R.id.lfbl_found_location);
            }

            return(mFoundLocation);
        }

        public TextView getFoundDate() {
            if (mFoundDate==null) {
                mFoundDate = (TextView) base.findViewById(R.id.lfbl_found_date);
            }

            return(mFoundDate);
        }

        public TextView getStatus() {
            if (mStatus==null) {
                mStatus = (TextView) base.findViewById(R.id.lfbl_status);
            }

            return(mStatus);
        }

        public ImageView getImg() {
            if(mImageView2==null){
                mImageView2 = (ImageView)base.findViewById(R.id.lfbl_formore_btn);
            }
            return (mImageView2);
        }

        public TextView getItem(){
            if(mItem==null){
                mItem = (TextView)base.findViewById(R.id.lfbl_item);
            }
            return mItem;
        }
        public ImageView getIcon() {
            if(mIcon==null){
                mIcon = (ImageView)base.findViewById(R.id.lfbl_icon);
            }
            return mIcon;
        }


    }

    private ListView mListView;
    public LostFoundBriefListAdapter(ListView lv, Context context, int textViewResourceId,
                               ArrayList<LostFoundInfo> objects) {
        super(context, textViewResourceId, objects);

        m_Context = context;
        // A context that is not a LostFound activity throws ClassCastException here.
        mActivity = (LostFound) m_Context;
        m_nViewResourceId = textViewResourceId;
        mInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_Items = objects;

        // Kept so a button tap can read how far the list is scrolled.
        mListView=lv;

    }



    @Override
    public int getCount() {
        return m_Items.size() ;
    }

    public long getItemId(int position) {
        // The id is the entry's hashCode, so it follows LostFoundInfo's hashing rather than the
        // row's position.
        return m_Items.get(position).hashCode();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {


        View row=convertView;
        if (row==null) {
            // A new row is inflated without a parent and tagged with its wrapper, and the else
            // branch relies on that tag being present.
            row = mInflater.inflate(m_nViewResourceId, null);

            wrapper = new ViewWrapper(row);
            row.setTag(wrapper);
        }
        else {
            wrapper = (ViewWrapper)row.getTag();
        }
        // All four texts are rewritten on each bind, so a recycled row keeps no text from its
        // previous entry.
        wrapper.getFoundLocation().setText(m_Items.get(position).getlocation());
        wrapper.getFoundDate().setText(m_Items.get(position).getfound_date());
        wrapper.getStatus().setText(m_Items.get(position).getstatus());
        wrapper.getItem().setText(m_Items.get(position).getitem());

        // An empty picture URL sets the fixed drawable as the background and starts no load; a
        // load still pending for this recycled row and its old picture are dropped. A null URL
        // throws NullPointerException here.
        if(m_Items.get(position).get_picURL().equals("")){
            if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().cancelDisplayTask(wrapper.getIcon());
            wrapper.getIcon().setImageDrawable(null);
            wrapper.getIcon().setBackgroundResource(R.drawable.lost_n_found14);
        }
        else{
            // Builds a configuration on each bind of a row with a picture: thread priority two
            // below normal, a 2 * 1024 * 1024 = 2,097,152 byte memory cache holding one size per
            // image, disk cache files named by MD5, and LIFO order so the newest requests load
            // first, so rows scrolled into view load before older ones.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(m_Context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .memoryCacheSize(2 * 1024 * 1024)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .imageDownloader(new BaseImageDownloader(m_Context))
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);

            // ARGB_8888 uses four bytes per pixel, the displayer rounds the corners with a radius
            // of 10, and EXACTLY scales the image to the view's size.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new RoundedBitmapDisplayer(10))
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

            Log.i("MyTag", "position: " + position);
            ImageLoader.getInstance().displayImage(m_Items.get(position).get_picURL(), wrapper.getIcon(), options,
                    new ImageLoadingListener() {

                        // Clears the image and the background so a recycled row does not show the
                        // previous item's picture while loading. Each callback acts on the view
                        // of its own request, not on the last row bound.
                        public void onLoadingStarted(String uri, View view) {
                            ((ImageView) view).setImageDrawable(null);
                            view.setBackgroundDrawable(null);
                        }
                        // A failed load falls back to the same fixed drawable as an entry with no
                        // URL, set as the background with the image cleared.
                        public void onLoadingFailed(String uri, View view,
                                                    FailReason failReason) {
                            Log.i("MyTag", "onLoadingFailed");

                            ((ImageView) view).setImageDrawable(null);
                            view.setBackgroundResource(R.drawable.lost_n_found14);
                            Log.i("MyTag","A");

                            Log.i("MyTag","B");
                            Log.i("MyTag", "drawable, failed: " + ((ImageView) view).getDrawable());
                            Log.i("MyTag", "background, failed: " + ((ImageView) view).getBackground());
                        }
                        // Clearing the background stops the fallback drawable from showing behind
                        // the loaded bitmap.
                        public void onLoadingComplete(String uri, View view,
                                                      Bitmap arg2) {
                            Log.i("MyTag", "onLoadingComplete");
                            view.setBackgroundDrawable(null);
                            Log.i("MyTag", "drawable, complete : " + ((ImageView) view).getDrawable());
                            Log.i("MyTag", "background, complete: " + ((ImageView) view).getBackground());
                        }
                        // A cancelled load only logs, so the view stays as onLoadingStarted left
                        // it, with no image or background.
                        public void onLoadingCancelled(String uri, View view) {
                            Log.i("MyTag", "onLoadingCancelled");
                        }
                    }
            );
        }
        // The listener is set again on every bind, so a recycled row's button opens the entry now
        // at this position and not the one it showed before.
        setClick(wrapper.getImg(), position);



        return row;
    }


    /**
     * Rebuilt on each tap so it matches the list as it is at that moment.
     */
    String[] id_arr;
    String lost_id = "";
    /**
     * The position is captured as a final value per bind, and each tap reads m_Items when it
     * happens, so the extras reflect the list's contents at tap time.
     */
    public void setClick(ImageView imgView, final int position){
        imgView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // For a list of three entries id_arr holds their three lost ids in list order, and
                // the POSITION extra indexes the tapped one within it.
                id_arr = new String[m_Items.size()];
                for(int i=0; i<m_Items.size(); i++){
                    Log.i("Mytag", "brief_array: "+m_Items.get(i).getLost_id());
                    id_arr[i] = m_Items.get(i).getLost_id();
                }

                // The first visible position is sent as a string, so for a list scrolled to row 4
                // the SCROLLY extra is the text "4", not an int.
                int pos = mListView.getFirstVisiblePosition();

                Intent i = new Intent(m_Context, LostFoundDetailed.class);
                i.putExtra("LOST_ID", m_Items.get(position).getLost_id());
                i.putExtra("LOST_ID_ARR", id_arr);
                i.putExtra("POSITION", position);
                i.putExtra("LENGTH", m_Items.size());
                Log.i("MyTag", "length: "+m_Items.size());
                i.putExtra("SCROLLY", Integer.toString(pos));
                // With CLEAR_TOP, if a LostFoundDetailed instance is already in the task, the
                // activities above it are finished and that instance receives the intent instead
                // of a new one being stacked.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(i);

            }
        });
    }

    public void setSelectIndex(int position){
        this.selectIndex = position;

    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
