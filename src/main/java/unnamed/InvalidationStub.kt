/*
 * Binder side of an invalidation service. For call codes, onTransact checks the interface token.
 * It answers interface queries with the descriptor and reads a string array for the first call
 * code. The table names are handed to invalidateTables on the client's scope, so the binder thread
 * returns without waiting.
 */
package unnamed

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import kotlinx.coroutines.launch

class InvalidationStub(private val tracker: InvalidationClient) : Binder(), InvalidationService {

    init{
        this.attachInterface(this, InvalidationService.DESCRIPTOR)
    }

    override fun onTablesInvalidated(tables: Array<String>) {
        tracker.scope.launch {
            invalidateTables(tables,tracker)
        }
    }


    override fun asBinder(): IBinder {
        return this
    }


    @Throws(RemoteException::class)
    override fun onTransact(
        code: Int,
        data: Parcel,
        reply: Parcel?,
        flags: Int
    ): Boolean {
        // Only call codes carry the interface token; system codes such as INTERFACE_TRANSACTION
        // fall outside this range.
        if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(InvalidationService.DESCRIPTOR)
        }
        when (code) {
            IBinder.INTERFACE_TRANSACTION -> {
                reply!!.writeString(InvalidationService.DESCRIPTOR)
                return true
            }
            IBinder.FIRST_CALL_TRANSACTION -> {
                val argv0 = data.createStringArray()
                onTablesInvalidated(argv0!!)
                return true
            }
            else -> return super.onTransact(code, data, reply, flags)
        }
    }

}
