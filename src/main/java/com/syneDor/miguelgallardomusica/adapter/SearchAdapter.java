/*
 * Shows search results in a RecyclerView from a list of SearchTrack, where each result's viewType
 * chooses a title row (0) or a native ad row (1). Title rows are filled in onBindViewHolder. Ad
 * rows fetch a native ad through the Google Mobile Ads SDK when their holder is created and
 * collapse if the fetch fails. Taps on any row reach the single listener given to
 * setOnItemClickListener, along with the row position.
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

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<SearchTrack> listSearch;
    Context context;

    private final int VIEW_ITEM = 0; //item
    private final int VIEW_ADS = 1; //ad

    /**
     * Holds the caller's list itself, so getItemCount reports its current size.
     */
    public SearchAdapter(Context context, List<SearchTrack> listSearch) {
        this.context=context;
        this.listSearch=listSearch;
    }


    /**
     * The viewType comes from the result's own field. Values other than 0 and 1 produce no holder
     * and reach the null return.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM){
            View itemView = LayoutInflater.from(context).inflate(R.layout.searchlist_item, parent,false);
            return new ViewHolder(itemView);
        }else if (viewType == VIEW_ADS){
            View itemView = LayoutInflater.from(context).inflate(R.layout.nativeads_item, parent,false);
            return new NativeAdsHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows are skipped here: their content arrives through the request made in the
        // NativeAdsHolder constructor, and a recycled ad holder keeps its ad.
        if(getItem(position).getViewType()==VIEW_ITEM){

            ViewHolder VHitem = (ViewHolder) holder;
            SearchTrack searchTrack = listSearch.get(position); //getting the track of the specified position
            VHitem.trackTitle.setText(searchTrack.getTrackTitle() );
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no position is ever requested from it.
        return listSearch != null ? listSearch.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a result with viewType 1 at position 5 is shown as an ad row, and no title is
        // bound for it.
        return listSearch.get(position).getViewType();

    }


    public SearchTrack getItem(int position) {
        return listSearch.get(position);
    }


    //native advance Ad
    public class NativeAdsHolder extends ViewHolder  implements View.OnClickListener{

        RelativeLayout iklannative;
        private TemplateView adTemplateView;


        public NativeAdsHolder(View itemView) {
            // Also runs the ViewHolder constructor, which finds title_song in the ad layout and
            // registers this holder for taps before the call below registers it again.
            super(itemView);

            iklannative = itemView.findViewById(R.id.lytNativeList);
            adTemplateView = itemView.findViewById(R.id.my_template);

            // The load starts while the holder is being built, so each new ad holder makes one
            // request.
            loadNativeAd(itemView);
            itemView.setOnClickListener(this);

        }


        private void loadNativeAd(View v){

            // Only the outer container is made visible here; the template view keeps whatever
            // visibility its layout gives it.
            iklannative.setVisibility(View.VISIBLE); //wajib ini setting VISIBLE
            // The SDK is initialised with an empty completion callback, and the process-wide
            // request configuration (not under age of consent, content up to MA) is replaced for
            // every ad holder created. The request below does not wait for initialisation.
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
                            // A default template style is set before the ad is handed to the
                            // template.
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
                            // A failed load sets the container to GONE so the ad row takes no
                            // space.
                            iklannative.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            // On success the container is shown, matching the visible state it
                            // started in.
                            iklannative.setVisibility(View.VISIBLE);
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());

        }


        @Override
        public void onClick(View v) {
            // Reports the tap with no parent view and id 0, using the holder's current layout
            // position. The tap is ignored if no listener is set.
            if (mListener != null) {
                mListener.onItemClick(null, v, getLayoutPosition(), 0);
            }
        }
    }// END native advance Ad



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
     * Stores the listener that every holder reads at tap time, so it can be set or replaced after
     * rows are on screen.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mListener = listener;
    }
}
