/*
 * Empty support-library Fragment that adds nothing to the base class.
 */
package com.brarero.broodon;

import android.support.v4.app.Fragment;

public class ScanFragment extends Fragment{
}
