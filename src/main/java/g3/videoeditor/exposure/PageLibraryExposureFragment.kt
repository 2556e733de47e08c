/*
 * Builds its whole view in code. A three-column RecyclerView uses an inline adapter that inflates
 * item_exposure cells. Each cell loads its image with Glide from the URL APIFactory builds for
 * this category.
 */
package g3.videoeditor.exposure

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videoeditor.R
import g3.videoeditor.database.APIFactory
import g3.videoeditor.database.ExposureModel

/** One category page of the exposure library: its images in a grid. */
class PageLibraryExposureFragment(
    private val exposureModel: ExposureModel,
    private val item: ExposureModel.ItemExposureModel,
    private val position: Int
) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = GridLayoutManager(inflater.context, 3)
        // baseUrlApi is read from preferences on every getLinkExposure call, so a changed setting
        // applies to cells bound afterwards.
        val apiFactory = APIFactory(inflater.context)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
                RecyclerView.ViewHolder(inflater.inflate(R.layout.item_exposure, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
                val image = holder.itemView.findViewById<ImageView>(R.id.exposureImg)
                // Server files are numbered from 1, so adapter position 0 loads 1.jpg.
                // Glide.with(image) ties the request to the view, and binding a recycled cell
                // replaces its old load.
                Glide.with(image).load(apiFactory.getLinkExposure(item, index + 1)).into(image)
            }

            override fun getItemCount() = item.totalFile
        }
        return recyclerView
    }
}
