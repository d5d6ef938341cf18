/*
 * Opens help from the login screen and checks the tutorial gallery. Three images are shown in a
 * ViewPager with matching tab dots, and the right and left buttons move one page. The skip button
 * reads Back before the last page and Finish on it, and clicking it finishes the activity.
 */
package com.renvirel.handstoneintakeforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TutorialsTest extends AppTestBase {

    @Test
    public void helpShowsTheGalleryInAPagerWithDotsArrowsAndBackFinish() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.help);
        final Tutorials help = start(Tutorials.class, nextStarted(login));
        final ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        // The pager gets its adapter some time after setup, so the test polls until it is set.
        waitFor(() -> pager.getAdapter() != null);

        FullScreenImageAdapter adapter = (FullScreenImageAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItems().get(0).endsWith("/images/help1.png"));
        assertEquals(3, ((TabLayout) help.findViewById(R.id.tabDots)).getTabCount());

        click(help, R.id.right);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Back", text(help, R.id.skip));
        click(help, R.id.right);
        assertEquals("Finish", text(help, R.id.skip));
        // Left moves from the last page (index 2) back to index 1.
        click(help, R.id.left);
        assertEquals(1, pager.getCurrentItem());
        click(help, R.id.skip);
        assertTrue(help.isFinishing());
    }
}
