// Stand-in for Glide's SupportRequestManagerFragment under the name the program gives it: the
// headless AndroidX fragment that ties image requests to an activity's lifecycle.
package app.glide;

import androidx.fragment.app.Fragment;

public class SupportManagerFragment extends Fragment {
}
