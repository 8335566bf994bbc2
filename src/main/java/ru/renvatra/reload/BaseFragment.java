package ru.renvatra.reload;

import androidx.fragment.app.Fragment;

/**
 * Common superclass of the app's view-based fragments (photo editor, photo slider, single photo,
 * chat photos).
 */
public class BaseFragment extends Fragment {
}
