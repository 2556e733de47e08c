/*
 * A photo picker screen. A background thread reads all device images, newest first, into an "all"
 * entry plus one entry per album. The UI thread then shows the album strip and the first entry.
 * Taps toggle paths in listSelected up to maxImage, and both adapters read this activity's lists
 * directly. In template mode the limit becomes the number of open photo slots, and Done needs
 * exactly that many picks.
 */
package g3.module.pickimage.activity

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.orhanobut.hawk.Hawk
import g3.module.pickimage.R
import g3.module.pickimage.entities.ListTemplateModel
import g3.module.pickimage.entities.TypeTemplateModel
import com.google.gson.Gson

/**
 * Lists the device's photos by folder and lets the user pick up to the maximum (setMaxImage).
 * KEY_PICK_IMAGE "PICK_MULTIPLE_PHOTO" returns the picked paths in KEY_GET_IMAGE.
 * "PICK_MULTIPLE_PHOTO_FOR_TEMPLATE" fills the template's open photo slots (the ListTemplateModel
 * JSON in Hawk under that key) with the picked paths, writes it back and returns the mode string.
 */
open class PickImageActivity : AppCompatActivity() {

    /**
     * 20 is the limit when neither setMaxImage nor template mode changes it.
     */
    private var maxImage = 20
    private var isTemplate = false
    private var listTemplate: ListTemplateModel? = null
    /**
     * The LinkedHashMap keeps the "all" entry first and the albums in the order they were first
     * seen, so positions in listFolder match.
     */
    private val mapFolder = LinkedHashMap<String, ArrayList<String>>()
    private val listFolder = ArrayList<String>()
    /**
     * selectFolder replaces this list rather than copying it, and the photo adapter reads
     * whichever list is current.
     */
    private var listPhotoShow = ArrayList<String>()
    /**
     * Pick order matters here: it drives the numbers on the thumbnails and decides which template
     * slot each path fills.
     */
    val listSelected = ArrayList<String>()
    private lateinit var photoAdapter: PhotoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pick_image_activity)
        isTemplate = intent.getStringExtra(KEY_PICK_IMAGE) == MODE_TEMPLATE
        // This runs before the template branch, so in template mode the slot count overrides
        // whatever a subclass set.
        setMaxImage()
        if (isTemplate) {
            // Hawk is initialised here, before the get below reads the template.
            Hawk.init(this).build()
            // A parse failure or a null result falls back to an empty ListTemplateModel, which has
            // no slots.
            listTemplate = try {
                Gson().fromJson(Hawk.get(MODE_TEMPLATE, ""), ListTemplateModel::class.java)
            } catch (e: Exception) {
                null
            } ?: ListTemplateModel()
            // Example: a template with five PHOTO items, one of them locked, gives a limit of 4.
            setMMaxImage(getSlotsTemplate().size)
        }

        photoAdapter = PhotoAdapter()
        findViewById<RecyclerView>(R.id.recyclerPhotoPickImage).apply {
            layoutManager = GridLayoutManager(this@PickImageActivity, 3)
            adapter = photoAdapter
        }
        findViewById<RecyclerView>(R.id.recyclerFolderPickImage).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<View>(R.id.btnBackPickImage).setOnClickListener { finish() }
        findViewById<View>(R.id.btnDonePickImage).setOnClickListener { onDone() }
        updateCount()
        loadPhotos()
    }

    open fun setMaxImage() {
    }

    fun setMMaxImage(max: Int) {
        maxImage = max
        // When this is called from setMaxImage inside onCreate, photoAdapter is not set yet and
        // the label is skipped. The updateCount call in onCreate shows the value later.
        if (::photoAdapter.isInitialized) updateCount()
    }

    /**
     * Open slots are the unlocked PHOTO items in list order, and onDone fills them in that same
     * order.
     */
    private fun getSlotsTemplate() =
        listTemplate?.list?.filter { it.typeTemplateModel == TypeTemplateModel.PHOTO && !it.isLocked } ?: emptyList()

    private fun loadPhotos() {
        // The MediaStore query runs off the main thread. Results go into local collections and
        // reach the activity's fields only on the UI thread.
        Thread {
            val all = ArrayList<String>()
            val map = LinkedHashMap<String, ArrayList<String>>()
            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows with no file path are skipped, and rows with no album name share one
                    // entry.
                    val path = cursor.getString(0) ?: continue
                    all.add(path)
                    map.getOrPut(cursor.getString(1) ?: "") { ArrayList() }.add(path)
                }
            }
            runOnUiThread {
                mapFolder.clear()
                // The localized "all" label goes in first, so it is always position 0.
                mapFolder[getString(R.string.pick_image_all)] = all
                mapFolder.putAll(map)
                listFolder.clear()
                listFolder.addAll(mapFolder.keys)
                findViewById<RecyclerView>(R.id.recyclerFolderPickImage).adapter = FolderAdapter()
                // Position 0 is shown even when the device has no photos, in which case the grid
                // is empty.
                selectFolder(0)
            }
        }.start()
    }

    fun selectFolder(position: Int) {
        // A name missing from the map falls back to an empty list.
        listPhotoShow = mapFolder[listFolder[position]] ?: ArrayList()
        photoAdapter.notifyDataSetChanged()
    }

    fun onClickPhoto(path: String) {
        // Tapping a selected photo removes it even at the limit; only new picks are refused.
        if (listSelected.contains(path)) {
            listSelected.remove(path)
        } else if (listSelected.size >= maxImage) {
            Toast.makeText(this, getString(R.string.pick_image_max, maxImage), Toast.LENGTH_SHORT).show()
            return
        } else {
            listSelected.add(path)
        }
        // The whole grid is rebound because removing one pick shifts the numbers shown on every
        // later pick.
        photoAdapter.notifyDataSetChanged()
        updateCount()
    }

    private fun updateCount() {
        findViewById<TextView>(R.id.txtCountPickImage).text = "${listSelected.size}/$maxImage"
    }

    private fun onDone() {
        val intent = Intent()
        if (isTemplate) {
            val slots = getSlotsTemplate()
            // Example: with 3 open slots, picking 2 shows the "need 3" toast and keeps the screen
            // open.
            if (listSelected.size != slots.size) {
                Toast.makeText(this, getString(R.string.pick_image_need, slots.size), Toast.LENGTH_SHORT).show()
                return
            }
            // Slot i gets the i-th picked path, so pick order decides placement. The edited
            // template is written back to Hawk, and the result carries only the mode string.
            slots.forEachIndexed { i, item -> item.pathFile = listSelected[i] }
            Hawk.put(MODE_TEMPLATE, Gson().toJson(listTemplate))
            intent.putExtra(MODE_TEMPLATE, MODE_TEMPLATE)
        } else {
            // Pressing Done with nothing picked does nothing.
            if (listSelected.isEmpty()) return
            // A copy is sent, so later changes to listSelected do not reach the result.
            intent.putStringArrayListExtra(KEY_GET_IMAGE, ArrayList(listSelected))
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    private inner class FolderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_folder_pick_image, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val name = listFolder[position]
            (holder.itemView as TextView).text = "$name (${mapFolder[name]?.size ?: 0})"
            // adapterPosition is read at click time, so the tapped folder is the one selected even
            // after rebinding.
            holder.itemView.setOnClickListener { selectFolder(holder.adapterPosition) }
        }

        override fun getItemCount() = listFolder.size
    }

    private inner class PhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_photo_pick_image, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val path = listPhotoShow[position]
            Glide.with(holder.itemView).load(path).centerCrop()
                .into(holder.itemView.findViewById<ImageView>(R.id.imgPhotoPickImage))
            // indexOf gives the pick order, and the label shows it counting from 1: the third pick
            // shows 3.
            val index = listSelected.indexOf(path)
            holder.itemView.findViewById<TextView>(R.id.txtIndexPickImage).apply {
                visibility = if (index >= 0) View.VISIBLE else View.GONE
                text = (index + 1).toString()
            }
            holder.itemView.setOnClickListener { onClickPhoto(path) }
        }

        override fun getItemCount() = listPhotoShow.size
    }

    companion object {
        const val KEY_PICK_IMAGE = "KEY_PICK_IMAGE"
        const val KEY_GET_IMAGE = "KEY_GET_IMAGE"
        const val MODE_TEMPLATE = "PICK_MULTIPLE_PHOTO_FOR_TEMPLATE"
    }
}
