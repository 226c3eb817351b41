// Stand-in for the support library's Fragment, under the one-letter name that the code was
// compiled against. It hands on to android.app.Fragment: the framework callbacks call the
// code's one-letter overrides, and the one-letter calls reach the framework methods.
package android.support.v4.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i extends android.app.Fragment {

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onAttach */
    public void a(Activity activity) {
    }

    /** onStart */
    public void d() {
    }

    /** onActivityCreated */
    public void d(Bundle savedInstanceState) {
    }

    /** onSaveInstanceState */
    public void e(Bundle outState) {
    }

    /** onDestroy */
    public void f() {
    }

    /** onResume */
    public void t() {
    }

    /** onHiddenChanged */
    public void c(boolean hidden) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        d();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        f();
    }

    @Override
    public void onResume() {
        super.onResume();
        t();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        c(hidden);
    }

    /** getActivity */
    public final j j() {
        return (j) getActivity();
    }

    /** getResources */
    public final android.content.res.Resources k() {
        return getResources();
    }

    /** getView */
    public final View s() {
        return getView();
    }

    /** setHasOptionsMenu */
    public final void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** setArguments */
    public final void g(Bundle args) {
        setArguments(args);
    }

    /** getArguments */
    public final Bundle h() {
        return getArguments();
    }

    /** isVisible */
    public final boolean q() {
        return isVisible();
    }

    /** getString */
    public final String a(int resId) {
        return getString(resId);
    }

    /** startActivity */
    public final void a(Intent intent) {
        startActivity(intent);
    }
}
