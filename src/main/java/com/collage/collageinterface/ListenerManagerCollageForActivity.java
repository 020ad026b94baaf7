package com.collage.collageinterface;

import com.collage.customview.CollageItemContainer;

/**
 * What a ManagerCollage tells its screen about the user's touches on the collage items.
 */
public interface ListenerManagerCollageForActivity {
    /**
     * An item was tapped; isIconAddShow is true when it holds no photo yet.
     */
    void OnItemImageViewCollageTouch(boolean isIconAddShow);

    /**
     * The add icon of an empty item was tapped: the screen picks a photo for it.
     */
    void OnChangePhotoForImageViewCollage();

    /**
     * The frame over the items should take this alpha (lowered while a photo is moved under it).
     */
    void OnChangeAlphaLayoutFrame(float alpha);

    /**
     * The selection moved from one item to another while the item tools are shown.
     */
    void OnRefreshToolsBottom();

    /**
     * An item became the selected one; positionCollage is its index in the photo list.
     */
    void onItemImageSelect(CollageItemContainer collageItemContainer, int positionCollage);
}
