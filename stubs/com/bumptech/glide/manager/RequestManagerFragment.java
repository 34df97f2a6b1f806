// Stand-in for Glide's RequestManagerFragment: the headless framework fragment that ties image
// requests to an activity's lifecycle.
package com.bumptech.glide.manager;

import android.app.Fragment;

public class RequestManagerFragment extends Fragment {
}
