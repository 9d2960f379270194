package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.yixia.live.R;
import tv.garvoza.publish.activity.RecordActivity;

@RunWith(RobolectricTestRunner.class)
public class PublishSelectionActivityTest {

    /** The chooser's buttons reach its onClick from the layout: the picture one opens the photo screen, the video one the camera live. */
    @Test
    public void opensThePickedPublishScreen() {
        PublishSelectionActivity chooser = Robolectric.buildActivity(PublishSelectionActivity.class).setup().get();
        chooser.findViewById(R.id.picture_btn).performClick();
        assertEquals(PublishPhotoActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        chooser.findViewById(R.id.video_btn).performClick();
        assertEquals(RecordActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }
}
