/*
 * Feeds a RecyclerView from a list of PlaylistTrack rows. Each row's own viewType, 0 for a track
 * and 1 for an ad slot, picks the layout and holder built for it. Track rows get their title bound
 * in onBindViewHolder. Ad rows ask the Google Mobile Ads SDK for a native ad as soon as their
 * holder is constructed, and show or collapse the ad container depending on the result. Taps on
 * either kind of row go to the one listener given to setOnItemClickListener.
 */
package com.syneDor.miguelgallardomusica.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syneDor.miguelgallardomusica.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

public class PlaylistAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<PlaylistTrack> listPlaylist;
    Context context;

    //ad接入
    private final int VIEW_ITEM = 0; //数据项
    private final int VIEW_ADS = 1;  //广告

    /**
     * Keeps the given list reference as is, and every PlaylistTrack in it needs a viewType of 0 or
     * 1 for its row to be created.
     */
    public PlaylistAdapter(Context context, List<PlaylistTrack> listPlaylist) {
        this.context=context;
        this.listPlaylist=listPlaylist;
    }


    /**
     * viewType comes from getItemViewType, meaning the track's own field. A value of 0 inflates
     * playlist_item into a ViewHolder, 1 inflates nativeads_item into a NativeAdsHolder, and any
     * other value reaches the null return.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        if (viewType == VIEW_ITEM){
            View itemView = LayoutInflater.from(context).inflate(R.layout.playlist_item, parent,false);
            return new ViewHolder(itemView);
        }else if(viewType == VIEW_ADS){
            View itemView = LayoutInflater.from(context).inflate(R.layout.nativeads_item, parent,false);
            return new NativeAdsHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only track rows are bound. An ad row's content comes from the request made when its
        // holder was built, so a recycled ad holder keeps the ad it already has.
        if(getItem(position).getViewType()==VIEW_ITEM){

            ViewHolder VHitem = (ViewHolder) holder;
            PlaylistTrack playlistTrack = listPlaylist.get(position); //getting the track of the specified position
            VHitem.trackTitle.setText(playlistTrack.getTrackTitle() );

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView asks for no positions from
        // getItemViewType or onBindViewHolder, both of which index the list directly.
        return listPlaylist != null ? listPlaylist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a track at position 3 with viewType 1 makes that row a NativeAdsHolder.
        return listPlaylist.get(position).getViewType();
    }

    public PlaylistTrack getItem(int position){
        return listPlaylist.get(position);
    }

    //native advance Ad
    public class NativeAdsHolder extends ViewHolder implements View.OnClickListener{


        private final TemplateView adTemplateView;
        RelativeLayout iklannative;


        public NativeAdsHolder(View itemView) {
            // The ViewHolder constructor runs first. It looks up title_song in the ad layout and
            // registers this holder as the click listener, which the call below repeats.
            super(itemView);


            iklannative = itemView.findViewById(R.id.lytNativeList);
            adTemplateView = itemView.findViewById(R.id.my_template);

            // Each new ad holder sends exactly one request, and binding never reloads it.
            loadNativeAd(itemView);
            itemView.setOnClickListener(this);

        }


        private void loadNativeAd(View view) {
            // Both ad views start visible, and the listener below collapses the container if
            // loading fails.
            iklannative.setVisibility(View.VISIBLE); //wajib ini setting VISIBLE
            adTemplateView.setVisibility(View.VISIBLE); //wajib ini setting VISIBLE



            // Every time an ad holder is built, the SDK is initialised and the process-wide
            // request configuration is rewritten: not tagged under age of consent, content rated
            // up to MA. The completion callback is empty, so the request below does not wait for
            // initialisation.
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            //begin custom ad confiq
            MobileAds.setRequestConfiguration(
                    MobileAds.getRequestConfiguration()
                            .toBuilder()
                            .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE)
                            .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA)
                            .build());
            MobileAds.initialize(context);
            final Bundle extras = new Bundle();
            extras.putInt("rdp", 1);
            extras.putString("IABUSPrivacy_String", "1---");
            //end custom ad confiq

            //Populate it with the native ad results
            AdLoader adLoader = new AdLoader.Builder(context,context.getResources().getString(R.string.Native_advanced_ad_unit_id))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            NativeTemplateStyle styles = new
                                    NativeTemplateStyle.Builder().build();
                            adTemplateView.setStyles(styles);
                            adTemplateView.setNativeAd(nativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // A failed load sets the whole container to GONE, so the row takes no
                            // space.
                            iklannative.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            iklannative.setVisibility(View.VISIBLE);
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }

        @Override
        public void onClick(View v) {
            // Sends the tap with a null parent and id 0, so the listener has only the layout
            // position to work with. With no listener set, the tap is dropped.
            if (mListener != null) {
                mListener.onItemClick(null, v, getLayoutPosition(), 0);
            }
        }
    }// END native advance Ad




    //Item Listener
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView trackTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            trackTitle = itemView.findViewById(R.id.title_song);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view){
            if( mListener != null ) {
                mListener.onItemClick(null, view, getLayoutPosition(), 0);
            }
        }
    }


    // Item Listener - pour le clic sur un item
    private AdapterView.OnItemClickListener mListener;

    /**
     * One listener serves every holder, and the holders read this field at tap time, so setting it
     * after rows exist still takes effect.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mListener = listener;
    }
}
