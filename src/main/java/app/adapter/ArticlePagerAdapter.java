/*
 * Shows one article per page, with each page a new TopicFragment built from the article list. The
 * pager calls instantiateItem and destroyItem to queue adds and removes on one shared fragment
 * transaction, which finishUpdate commits at once. setPrimaryItem gives menu and user-visible
 * status only to the page in front. setArticles has to run before the pager asks for its count, or
 * the pager shows no pages.
 */
package app.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import app.fragment.TopicFragment;
import app.model.Article;

import java.util.ArrayList;

/**
 * 文章内容 Fragment Adapter
 */

public class ArticlePagerAdapter extends PagerAdapter {

    /**
     * Used only to open the shared transaction.
     */
    private FragmentManager fragmentManager;
    /**
     * Null between updates. Non-null only while the pager is between its item calls and
     * finishUpdate.
     */
    private FragmentTransaction transaction;
    /**
     * The page last made primary. It is compared by reference to detect a page change.
     */
    private Fragment currentFragment = null;
    /**
     * Each index is a page position. getCount treats null as zero pages.
     */
    private ArrayList<Article> articles;

    public ArticlePagerAdapter(Activity context, FragmentManager fm) {
        this.fragmentManager  = fm;
    }

    /**
     * No separator is placed between the id and the position, so viewId 12 and pos 3 give
     * "android:switcher:123".
     */
    private static String makeFragmentTag(int viewId,int pos){
        return "android:switcher:" + viewId + pos;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // One transaction is shared across calls. It is opened lazily here or in instantiateItem,
        // then committed and cleared in finishUpdate, so the next update opens a fresh one.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // The fragment is both detached and removed in the same transaction, so it is dropped and
        // not kept for reuse.
        transaction.detach((Fragment) object);
        transaction.remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if(transaction !=null){
            // Commits synchronously, so the fragments are attached before the pager continues. The
            // state-loss variant still commits after the activity has saved its state.
            transaction.commitNowAllowingStateLoss();
            transaction =null;
        }
    }

    @Override
    public int getCount() {
        return articles != null ? articles.size():0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        TopicFragment fragment = new TopicFragment();
        // An empty list leaves the fragment without items, topic or position, but it is still
        // added.
        if(articles != null && articles.size() > 0){
            fragment.setItems(articles.get(position).getContentParts());
            fragment.setTopic(articles.get(position));
            fragment.setPosition(position);
        }
        // The fragment is placed into the pager container itself and tagged from the container id
        // plus the position.
        transaction.add(container.getId(),fragment,makeFragmentTag(container.getId(),position));
        // Each new page starts hidden. setPrimaryItem later marks the front one visible.
        fragment.setUserVisibleHint(false);
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Repeated calls for the same page are ignored, so its hints are not toggled again.
        if(fragment != currentFragment){

            if(currentFragment != null){
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }

            if(fragment != null){
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    /**
     * The list is kept by reference. Callers must notify the pager after changing it.
     */
    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }
}
