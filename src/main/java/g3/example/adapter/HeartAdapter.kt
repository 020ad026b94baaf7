package g3.example.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.example.R

import java.io.File

import mylibsutil.util.ExtraUtils

/**
 * Grid of favourite photos. The heart on a cell reports onRemoveHeart, a tap on the cell reports
 * onItemClick; both get the file and its position. The list is the caller's, refreshed with
 * notifyDataSetChanged.
 */
class HeartAdapter(
    private val listHeart: ArrayList<File>,
    private val onRemoveHeart: (File, Int) -> Unit,
    private val onItemClick: (File, Int) -> Unit
) : RecyclerView.Adapter<HeartAdapter.HeartHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeartHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_heart, parent, false)
        // Three square cells per screen width
        view.layoutParams.height = ExtraUtils.getDisplayInfo()!!.widthPixels / 3
        return HeartHolder(view)
    }

    override fun getItemCount(): Int {
        return listHeart.size
    }

    override fun onBindViewHolder(holder: HeartHolder, position: Int) {
        val item = listHeart[position]
        Glide.with(holder.itemView.context).load(item.absolutePath)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgItemHeart))
        holder.itemView.findViewById<ImageView>(R.id.imgRemoveHeart)
            .setOnClickListener { onRemoveHeart(item, position) }
        holder.itemView.setOnClickListener { onItemClick(item, position) }
    }

    class HeartHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
