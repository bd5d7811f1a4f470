/*
 * Serves the signed-in user's email to other apps through a content provider query. The email and
 * a have-cards flag are read from private SharedPreferences named after the package. They come
 * back as at most one row, with id 0, the email encrypted by AESUtils with sharingKey, and the
 * flag. Insert, delete and update change nothing.
 */
package dk.sg.cp.features.email.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import helpers.AESUtils

class EmailSharingContentProvider : ContentProvider() {

    private lateinit var sharedPreferences: SharedPreferences

    override fun onCreate(): Boolean {
        // Without a context, sharedPreferences stays uninitialised. Later queries then throw, and
        // the outer catch turns that into an empty cursor.
        val context = context ?: return false
        sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // The uri, projection, selection and sort arguments are ignored, and the columns are
        // always these three.
        val matrixCursor = MatrixCursor(arrayOf("id", "email", "haveCards"))
        try {
            var email: String?
            try {
                // A read error, such as a value stored under this key with another type, falls
                // back to an empty email or to false.
                email = sharedPreferences.getString(EMAIL_KEY, "")
            } catch (ex: Exception) {
                ex.printStackTrace()
                email = ""
            }

            var haveCardsToSend: Boolean
            try {
                haveCardsToSend = sharedPreferences.getBoolean(HAVE_CARDS_KEY, false)
            } catch (ex: Exception) {
                ex.printStackTrace()
                haveCardsToSend = false
            }

            // A null or empty email adds no row, so callers get an empty cursor rather than null.
            if (email != "" && email != null && email.length > 0) matrixCursor.addRow(
                arrayOf(
                    0,
                    AESUtils.encrypt(email, sharingKey),
                    haveCardsToSend
                )
            )
        } catch (e: Exception) {
            // Any failure, including in encryption, is logged and the cursor is returned without a
            // row.
            e.printStackTrace()
        }

        return matrixCursor
    }

    override fun getType(uri: Uri): String? {
        return "vnd.android.cursor.dir/dk.telvetro.netto.myProvider.person_entity"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    companion object {

        private const val EMAIL_KEY = "userEmail"

        private const val HAVE_CARDS_KEY = "is_have_cards_to_share"

        const val AUTHORITY = "dk.telvetro.netto.myProvider"
        /**
         * Consumers must decrypt the email column with this same key.
         */
        const val sharingKey = "SHARING_KEY_PLACEHOLDER"
    }
}
