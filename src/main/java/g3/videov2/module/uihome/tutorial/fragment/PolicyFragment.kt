/*
 * Builds the policy page of the intro by inflating the layout shared by all intro pages and
 * filling its title and content text views with the policy strings.
 */
package g3.videov2.module.uihome.tutorial.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import g3.videov2.module.uihome.R

/** Intro page: policy. */
class PolicyFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val v = inflater.inflate(R.layout.fragment_intro_page, container, false)
        v.findViewById<TextView>(R.id.introPageTvTitle).setText(R.string.intro_policy_title)
        v.findViewById<TextView>(R.id.introPageTvContent).setText(R.string.intro_policy_content)
        return v
    }
}
