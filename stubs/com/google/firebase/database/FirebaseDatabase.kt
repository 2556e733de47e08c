// Stand-in for the Firebase Realtime Database (the real service can't be reached). Every URL serves the
// JSON tree of the file named by the system property "firebase.database.file": value listeners get the
// tree (first event and every change, posted on the main looper), setValue writes into it (ServerValue.increment
// adds to the number there) and saves the file. With no such setting nothing is ever served (as when offline);
// an unreadable file cancels listeners.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File

class FirebaseDatabase private constructor(private val file: File?) {
    private var root: JsonElement? = null
    private val listeners = ArrayList<Pair<List<String>, ValueEventListener>>()
    private val main = Handler(Looper.getMainLooper())

    fun getReference(path: String) = DatabaseReference(this, path.split('/').filter { it.isNotEmpty() })

    internal fun listen(path: List<String>, listener: ValueEventListener) {
        listeners.add(path to listener)
        main.post { deliver(path, listener) }
    }

    internal fun write(path: List<String>, value: Any?) {
        // With no file setting, or a file that can't be parsed, the write is dropped and no
        // listener hears of it, unlike Firebase, which applies writes locally and fires events
        // even offline.
        val tree = try { tree() } catch (e: Exception) { return } ?: return
        var element = if (value == null) JsonNull.INSTANCE else gson.toJsonTree(value)
        (element as? JsonObject)?.getAsJsonObject(".sv")?.get("increment")?.asLong?.let { delta ->
            val old = path.fold(tree as JsonElement?) { e, k -> child(e, k) }
            element = JsonPrimitive((if (old is JsonPrimitive && old.isNumber) old.asLong else 0L) + delta)
        }
        root = if (path.isEmpty()) element else (if (tree.isJsonNull) JsonObject() else tree).also { put(it, path, element) }
        file!!.writeText(root.toString())
        for ((p, l) in listeners.toList()) {
            val n = minOf(p.size, path.size)
            // Listeners on the written path, its ancestors or its descendants all get a fresh
            // event even when their value is unchanged, unlike Firebase, which fires only on a
            // real change.
            if (p.subList(0, n) == path.subList(0, n)) main.post { deliver(p, l) }
        }
    }

    private fun deliver(path: List<String>, listener: ValueEventListener) {
        val tree = try { tree() } catch (e: Exception) {
            listener.onCancelled(DatabaseError(e.toString(), -1, file.toString())); return
        } ?: return
        listener.onDataChange(DataSnapshot(path.fold(tree as JsonElement?) { e, k -> child(e, k) }))
    }

    private fun tree(): JsonElement? {
        if (root == null && file != null) root = if (file.exists()) JsonParser.parseString(file.readText()) else JsonNull.INSTANCE
        return root
    }

    private fun child(e: JsonElement?, key: String): JsonElement? = when {
        e is JsonObject -> e.get(key)
        e is JsonArray -> key.toIntOrNull()?.takeIf { it in 0 until e.size() }?.let { e.get(it) }
        else -> null
    }

    private fun put(parent: JsonElement, path: List<String>, value: JsonElement) {
        val key = path[0]
        if (path.size == 1) {
            if (parent is JsonArray) {
                val i = key.toInt()
                while (parent.size() <= i) parent.add(JsonNull.INSTANCE)
                parent.set(i, value)
            } else if (parent is JsonObject) {
                if (value.isJsonNull) parent.remove(key) else parent.add(key, value)
            }
            return
        }
        var next = child(parent, key)
        if (next == null || !(next.isJsonObject || next.isJsonArray)) {
            next = JsonObject()
            put(parent, listOf(key), next)
        }
        put(next, path.subList(1, path.size), value)
    }

    companion object {
        internal val gson = Gson()
        private val instances = HashMap<String, FirebaseDatabase>()

        @JvmStatic
        fun getInstance(url: String): FirebaseDatabase {
            val name = System.getProperty("firebase.database.file")
            return instances.getOrPut(name ?: "") { FirebaseDatabase(name?.let { File(it) }) }
        }
    }
}

class DatabaseReference internal constructor(private val db: FirebaseDatabase, private val path: List<String>) {
    fun child(pathString: String) = DatabaseReference(db, path + pathString.split('/').filter { it.isNotEmpty() })

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        db.listen(path, listener)
        return listener
    }

    fun setValue(value: Any?) = db.write(path, value)
}

object ServerValue {
    @JvmStatic
    fun increment(delta: Long): Any = mapOf(".sv" to mapOf("increment" to delta))
}

class DataSnapshot internal constructor(private val element: JsonElement?) {
    fun <T> getValue(valueType: Class<T>): T? =
        if (element == null || element.isJsonNull) null else FirebaseDatabase.gson.fromJson(element, valueType)
}

class DatabaseError internal constructor(val message: String, val code: Int, val details: String)

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}
