package com.oblania.taskReleaseApp.fragment;

import android.support.v4.app.Fragment;

/**
 * Only declared as a field type in MainActivity; never created.
 */
public class TaskFragment extends Fragment {
}
