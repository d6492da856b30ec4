/*
 * These tests drive the app's Wordpress tab against the test server that AppDriver.server()
 * exposes, finding fragments and views through ContentScreens and AppDriver. Each test opens the
 * tab, walks from the article list to an article, its comments or the search screen through the
 * private helpers, and waits with AppDriver.waitUntil wherever an answer from the server is
 * needed. Toast text, shown texts and the row counts of recycler adapters are what the tests
 * assert on. One test takes the server offline for a time and puts it back online in a finally
 * block.
 */
package com.belvinor;

import static com.belvinor.ContentScreens.find;
import static com.belvinor.ContentScreens.html;
import static com.belvinor.ContentScreens.recycler;
import static com.belvinor.ContentScreens.tap;
import static com.belvinor.ContentScreens.tapLink;
import static com.belvinor.ContentScreens.tapToolbarButton;
import static com.belvinor.ContentScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SearchView;
import android.widget.EditText;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.NewWPAddCommentFragment;
import com.belvinor.improved.ui.fragment.NewWPArticleDetailFragment;
import com.belvinor.improved.ui.fragment.NewWPArticlesFragment;
import com.belvinor.improved.ui.fragment.NewWPCommentsFragment;
import com.belvinor.improved.ui.fragment.NewWPSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The WordPress tab: articles from the XML API, by category and by search, an article, its comments
 * and adding a comment, which the server then lists.
 */
@RunWith(RobolectricTestRunner.class)
public class WordpressTest {

    /**
     * Posts a comment through the form, then checks that the comment list shows it, that the
     * success toast appeared and that the form's fragment has left the container, and finally that
     * the reopened article counts the comment.
     */
    @Test
    public void addedCommentIsListedByTheServer() throws Exception {
        ContainerFragment container = openComments("Brewing at home");
        NewWPAddCommentFragment form = openCommentForm(container);
        fill(form, "Ana", "ana@example.com", "Tried it with 16 g, even better.");
        tapToolbarButton(form, "Done");

        AppDriver.waitUntil("the new comment", () -> AppDriver.shows("Tried it with 16 g, even better."));
        assertEquals("Comment added.", ShadowToast.getTextOfLatestToast());
        // find returns null once the form fragment is no longer among the container's child
        // fragments, so this waits for the form to close after the post.
        AppDriver.waitUntil("the form to close", () -> find(container.getChildFragmentManager(), NewWPAddCommentFragment.class) == null);

        // Opened again, the article counts the comment the server now holds.
        container.onBackPressed();
        // The first back press leaves the comment list and the second leaves the article, so the
        // title can be tapped again in the article list and the article is loaded anew.
        container.onBackPressed();
        ContentScreens.settle();
        tap(container, "Brewing at home");
        NewWPArticleDetailFragment article = waitFor(container, NewWPArticleDetailFragment.class);
        // A freshly loaded article's HTML is polled until it holds the new count, which comes from
        // the server.
        AppDriver.waitUntil("the comment count", () -> html(article).contains("Comments (1)"));
    }

    /** The categories drawer lists the site's categories; choosing one lists only its articles. */
    @Test
    public void categoryListsItsArticles() throws Exception {
        ContainerFragment container = AppDriver.openTab("Wordpress");
        NewWPArticlesFragment articles = waitFor(container, NewWPArticlesFragment.class);
        // Waiting for exactly three rows as well as a known title makes sure the full latest list
        // has arrived, so the single row asserted after the category choice can only come from
        // that choice.
        AppDriver.waitUntil("the latest articles", () -> AppDriver.texts(articles.getView()).contains("How we roast")
                && recycler(articles.getView()).getAdapter().getItemCount() == 3);
        // The Categories button is looked up on the articles fragment's grandparent, the fragment
        // that holds this toolbar.
        tapToolbarButton(articles.getParentFragment().getParentFragment(), "Categories");
        assertTrue(AppDriver.shows("Latest") && AppDriver.shows("Coffee"));
        tap(container, "Kitchen");

        AppDriver.waitUntil("the kitchen's articles", () -> AppDriver.texts(articles.getView()).contains("Our autumn menu"));
        // Counted only after the wait has seen the kitchen's article, so the adapter already holds
        // the new list.
        assertEquals(1, recycler(articles.getView()).getAdapter().getItemCount());
    }

    /** A search lists the articles whose title or text holds the words; one opens as an article. */
    @Test
    public void searchListsTheMatchingArticles() throws Exception {
        NewWPSearchFragment search = openSearch();
        // Passing true as the second argument submits the query as well as setting it.
        searchBox(search).setQuery("pear tart", true);
        AppDriver.waitUntil("the result", () -> AppDriver.texts(search.getView()).contains("Our autumn menu"));
        assertEquals(1, recycler(search.getView()).getAdapter().getItemCount());

        // The search result opens its article inside the container of the search's activity.
        tap(AppDriver.container(search.getActivity()), "Our autumn menu");
        NewWPArticleDetailFragment article = waitFor(AppDriver.container(search.getActivity()), NewWPArticleDetailFragment.class);
        AppDriver.waitUntil("the article", () -> html(article).contains("Pumpkin soup"));
    }

    /** An article without comments heads its comment list with the plural label. */
    @Test
    public void articleWithoutCommentsSaysZeroComments() throws Exception {
        openComments("Brewing at home");
        // "0 Comments" checks the plural form that the list uses for zero.
        AppDriver.waitUntil("the comment count", () -> AppDriver.texts(null).contains("0 Comments"));
    }

    // ------------------------------------------------------------------ rules and error paths

    /** A search that matches nothing says so and lists nothing. */
    @Test
    public void searchWithoutMatchesSaysSo() throws Exception {
        NewWPSearchFragment search = openSearch();
        searchBox(search).setQuery("espresso martini", true);
        // The wait is on the toast, and the asserts that follow check the empty-state text and an
        // adapter with no rows.
        AppDriver.waitUntil("the answer", () -> "No results. Please try a different keyword.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppDriver.texts(search.getView()).contains("No search results."));
        assertEquals(0, recycler(search.getView()).getAdapter().getItemCount());
    }

    /** The form refuses a malformed e-mail itself, and the server then holds no comment from it. */
    @Test
    public void commentWithABadEmailIsRefused() throws Exception {
        ContainerFragment container = openComments("How we roast");
        NewWPAddCommentFragment form = openCommentForm(container);
        fill(form, "Ben", "ben-at-example", "Can't wait for the pear tart.");
        tapToolbarButton(form, "Done");

        // Checked at once, without waiting: the form refuses the e-mail itself and sends no
        // request, so the toast is already shown after the tap.
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        assertNotNull("the form stays open", find(container.getChildFragmentManager(), NewWPAddCommentFragment.class));
        // Leaving the form brings back the comment list, which must not show the refused text.
        container.onBackPressed();
        ContentScreens.settle();
        assertFalse(AppDriver.shows("Can't wait for the pear tart."));
    }

    /** A post that does not reach the server shows the error and keeps what was typed. */
    @Test
    public void failedCommentPostShowsTheError() throws Exception {
        ContainerFragment container = openComments("How we roast");
        NewWPAddCommentFragment form = openCommentForm(container);
        fill(form, "Cleo", "cleo@example.com", "Do you sell the green beans?");
        // The try/finally puts the server back online even when the wait fails.
        AppDriver.server().setOffline(true);
        try {
            tapToolbarButton(form, "Done");
            AppDriver.waitUntil("the error", () -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppDriver.server().setOffline(false);
        }
        assertNotNull("the form stays open", find(container.getChildFragmentManager(), NewWPAddCommentFragment.class));
        // The text typed into the form is still in its field after the failure.
        assertEquals("Do you sell the green beans?", ((EditText) form.getView().findViewById(R.id.comment_content)).getText().toString());
    }

    /**
     * Opens the tab, waits for the title in the article list, opens that article and follows its
     * comments link; the container is returned because the later screens are found through it.
     */
    private static ContainerFragment openComments(String title) throws Exception {
        ContainerFragment container = AppDriver.openTab("Wordpress");
        AppDriver.waitUntil("the articles", () -> AppDriver.shows(title));
        tap(container, title);
        NewWPArticleDetailFragment article = waitFor(container, NewWPArticleDetailFragment.class);
        // tapLink needs the link to be in the article's HTML, so this waits until it has loaded.
        AppDriver.waitUntil("the article", () -> html(article).contains("inapp://comments"));
        tapLink(article, "inapp://comments");
        waitFor(container, NewWPCommentsFragment.class);
        return container;
    }

    private static NewWPSearchFragment openSearch() throws Exception {
        ContainerFragment container = AppDriver.openTab("Wordpress");
        NewWPArticlesFragment articles = waitFor(container, NewWPArticlesFragment.class);
        AppDriver.waitUntil("the articles", () -> AppDriver.texts(articles.getView()).contains("How we roast"));
        tapToolbarButton(articles.getParentFragment().getParentFragment(), "Search");
        return waitFor(container, NewWPSearchFragment.class);
    }

    /**
     * After settling, the first SearchView found in the activity's whole decor view is taken, not
     * one under the search fragment's own view.
     */
    private static SearchView searchBox(NewWPSearchFragment search) {
        ContentScreens.settle();
        return ContentScreens.<SearchView>all(search.getActivity().getWindow().getDecorView(), SearchView.class).get(0);
    }

    /**
     * Waits for the comment list and settles before the toolbar's Add Comment button is tapped,
     * then returns the form once its fragment is in the container.
     */
    private static NewWPAddCommentFragment openCommentForm(ContainerFragment container) {
        NewWPCommentsFragment comments = waitFor(container, NewWPCommentsFragment.class);
        ContentScreens.settle();
        tapToolbarButton(comments, "Add Comment");
        return waitFor(container, NewWPAddCommentFragment.class);
    }

    /**
     * The form's three fields are set directly with setText.
     */
    private static void fill(NewWPAddCommentFragment form, String name, String email, String comment) {
        ((EditText) form.getView().findViewById(R.id.name)).setText(name);
        ((EditText) form.getView().findViewById(R.id.email)).setText(email);
        ((EditText) form.getView().findViewById(R.id.comment_content)).setText(comment);
    }
}
