/*
 * A Binder IPC interface for a transfer service with seven calls, each taking a String map and
 * returning an int or long. TransferStub is the service side: it unpacks each incoming transaction
 * and dispatches it by code to the abstract methods. asInterface gives a caller either the local
 * object or a TransferProxy, which packs each call into a Parcel, sends it with transact under
 * that call's code and reads the reply. Both sides rely on the same layout: interface token, map
 * size or -1 for null, key/value strings, and for receiveFile and sendFile a descriptor marker
 * followed by the descriptor.
 */
package app.transfer2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public interface ISkyTransferService extends IInterface {
   /**
    * Sent as transaction code 1; the reply carries an int.
    */
   int initSession(Map<String, String> params) throws RemoteException;

   /**
    * Sent as transaction code 5; the reply carries a long.
    */
   long queryFileSize(Map<String, String> params) throws RemoteException;

   /**
    * Sent as transaction code 2; the reply carries a long.
    */
   long queryProgress(Map<String, String> params) throws RemoteException;

   /**
    * Sent as transaction code 6; the reply carries a long.
    */
   long queryStatus(Map<String, String> params) throws RemoteException;

   /**
    * Sent as transaction code 3 with a descriptor; the reply carries an int.
    */
   int receiveFile(Map<String, String> params, ParcelFileDescriptor descriptor) throws RemoteException;

   /**
    * Sent as transaction code 4 with a descriptor; the reply carries an int.
    */
   int sendFile(Map<String, String> params, ParcelFileDescriptor descriptor) throws RemoteException;

   /**
    * Sent as transaction code 7; the reply carries a long.
    */
   long submit(Map<String, String> params) throws RemoteException;

   /**
    * Service implementations extend this class and supply the seven methods. Callers reach them
    * through onTransact across processes, or directly when asInterface finds them locally.
    */
   public abstract static class TransferStub extends Binder implements ISkyTransferService {
      public TransferStub() {
         // Registering under the descriptor string lets queryLocalInterface return this object in
         // the same process, so asInterface can skip the proxy.
         this.attachInterface(this, "com.solmevia.transfersdk.ISkyTransferAidl");
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      /**
       * Reads what the proxy wrote: token, map (size or -1, then key/value pairs) and, for codes 3
       * and 4, the descriptor marker and descriptor; codes 1, 3 and 4 reply an int, the rest a long.
       */
      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Codes outside 1 to 7 are passed to Binder's own handling, and its answer is returned.
         if (code < 1 || code > 7) {
            return super.onTransact(code, data, reply, flags);
         }
         // Rejects a parcel whose interface token does not match the descriptor before anything
         // else is read.
         data.enforceInterface("com.solmevia.transfersdk.ISkyTransferAidl");
         int size = data.readInt();
         // A negative size yields a null map and the loop does not run. A size of 2 reads key1,
         // value1, key2, value2, and a repeated key keeps its last value. The LinkedHashMap
         // preserves the order the proxy wrote.
         Map<String, String> params = size < 0 ? null : new LinkedHashMap<String, String>();
         for (int i = 0; i < size; i++) {
            params.put(data.readString(), data.readString());
         }
         // Only codes 3 and 4 read the marker int, because for the other codes nothing follows the
         // map. A marker of 0 means the descriptor is null.
         ParcelFileDescriptor descriptor = (code == 3 || code == 4) && data.readInt() != 0
               ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null;
         // One long holds every result; int results are narrowed back when written to the reply.
         long result;
         switch (code) {
            case 1: result = initSession(params); break;
            case 2: result = queryProgress(params); break;
            case 3: result = receiveFile(params, descriptor); break;
            case 4: result = sendFile(params, descriptor); break;
            case 5: result = queryFileSize(params); break;
            case 6: result = queryStatus(params); break;
            default: result = submit(params);
         }
         // The no-exception header must precede the value so the proxy's readException finds it
         // before reading the result.
         reply.writeNoException();
         // The reply width must match what the proxy reads, readInt for codes 1, 3 and 4 and
         // readLong otherwise, or the caller would misread the reply.
         if (code == 1 || code == 3 || code == 4) {
            reply.writeInt((int) result);
         } else {
            reply.writeLong(result);
         }
         // Returning true tells Binder the transaction was handled.
         return true;
      }

      /**
       * A null binder gives null. A binder from this process returns the stub itself, so calls
       * stay plain Java calls without parceling. Any other binder is wrapped in a new proxy.
       */
      public static ISkyTransferService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface local = binder.queryLocalInterface("com.solmevia.transfersdk.ISkyTransferAidl");
            return (ISkyTransferService)(local != null && local instanceof ISkyTransferService ? (ISkyTransferService)local : new TransferProxy(binder));
         }
      }

      public static ISkyTransferService getDefaultImpl() {
         // Stays null unless some code assigns TransferProxy.defaultImpl.
         return ISkyTransferService.TransferStub.TransferProxy.defaultImpl;
      }

      /**
       * The client side: each method packs its arguments into a Parcel in the layout onTransact
       * reads, then unpacks the reply.
       */
      public static class TransferProxy implements ISkyTransferService {
         /**
          * The fallback each proxy method calls when transact returns false and this field is set.
          */
         public static ISkyTransferService defaultImpl;
         public IBinder remote;

         public TransferProxy(IBinder remote) {
            this.remote = remote;
         }

         /**
          * Each writeMapFor helper writes a key and then its value, the order onTransact reads
          * them back.
          */
         public static void writeMapForFileSize(Parcel parcel, String key, String value) {
            parcel.writeString(key);
            parcel.writeString(value);
         }

         public static void writeMapForInit(Parcel parcel, String key, String value) {
            parcel.writeString(key);
            parcel.writeString(value);
         }

         public static void writeMapForProgress(Parcel parcel, String key, String value) {
            parcel.writeString(key);
            parcel.writeString(value);
         }

         public static void writeMapForReceive(Parcel parcel, String key, String value) {
            parcel.writeString(key);
            parcel.writeString(value);
         }

         public static void writeMapForSend(Parcel parcel, String key, String value) {
            parcel.writeString(key);
            parcel.writeString(value);
         }

         public static void writeMapForStatus(Parcel parcel, String key, String value) {
            parcel.writeString(key);
            parcel.writeString(value);
         }

         public static void writeMapForSubmit(Parcel parcel, String key, String value) {
            parcel.writeString(key);
            parcel.writeString(value);
         }

         /**
          * Returns the remote binder, so passing this proxy on hands over the underlying service
          * binder.
          */
         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public int initSession(final Map<String, String> params) throws RemoteException {
            // Both parcels come from Android's pool and go back to it in the finally block, even
            // when transact or readException throws.
            Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.solmevia.transfersdk.ISkyTransferAidl");
               // A size of -1 marks a null map.
               if (params == null) {
                  data.writeInt(-1);
               } else {
                  // The written count must equal the entries forEach writes next, or the stub
                  // reads the wrong number of strings.
                  data.writeInt(params.size());
                  params.forEach(new BiConsumer<String, String>() {
                     @Override
                     public void accept(String key, String value) {
                        TransferProxy.writeMapForInit(data, key, value);
                     }
                  });
               }

               // When transact reports the code unhandled and a default implementation is set, the
               // call goes to that implementation. Otherwise the reply is read, and readException
               // rethrows any exception the service wrote into it.
               if (this.remote.transact(1, data, reply, 0) || TransferStub.getDefaultImpl() == null) {
                  reply.readException();
                  // readInt matches the int the stub writes for code 1.
                  int result = reply.readInt();
                  return result;
               } else {
                  int result = TransferStub.getDefaultImpl().initSession(params);
                  return result;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public long queryFileSize(final Map<String, String> params) throws RemoteException {
            Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.solmevia.transfersdk.ISkyTransferAidl");
               if (params == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(params.size());
                  params.forEach(new BiConsumer<String, String>() {
                     @Override
                     public void accept(String key, String value) {
                        TransferProxy.writeMapForFileSize(data, key, value);
                     }
                  });
               }

               // Code 5 reaches queryFileSize in the stub, which writes a long.
               if (this.remote.transact(5, data, reply, 0) || TransferStub.getDefaultImpl() == null) {
                  reply.readException();
                  long result = reply.readLong();
                  return result;
               } else {
                  long result = TransferStub.getDefaultImpl().queryFileSize(params);
                  return result;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public long queryProgress(final Map<String, String> params) throws RemoteException {
            Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.solmevia.transfersdk.ISkyTransferAidl");
               if (params == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(params.size());
                  params.forEach(new BiConsumer<String, String>() {
                     @Override
                     public void accept(String key, String value) {
                        TransferProxy.writeMapForProgress(data, key, value);
                     }
                  });
               }

               // Code 2 reaches queryProgress in the stub, which writes a long.
               if (this.remote.transact(2, data, reply, 0) || TransferStub.getDefaultImpl() == null) {
                  reply.readException();
                  long result = reply.readLong();
                  return result;
               } else {
                  long result = TransferStub.getDefaultImpl().queryProgress(params);
                  return result;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public long queryStatus(final Map<String, String> params) throws RemoteException {
            Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.solmevia.transfersdk.ISkyTransferAidl");
               if (params == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(params.size());
                  params.forEach(new BiConsumer<String, String>() {
                     @Override
                     public void accept(String key, String value) {
                        TransferProxy.writeMapForStatus(data, key, value);
                     }
                  });
               }

               // Code 6 reaches queryStatus in the stub, which writes a long.
               if (this.remote.transact(6, data, reply, 0) || TransferStub.getDefaultImpl() == null) {
                  reply.readException();
                  long result = reply.readLong();
                  return result;
               } else {
                  long result = TransferStub.getDefaultImpl().queryStatus(params);
                  return result;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public int receiveFile(final Map<String, String> params, ParcelFileDescriptor descriptor) throws RemoteException {
            Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.solmevia.transfersdk.ISkyTransferAidl");
               if (params == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(params.size());
                  params.forEach(new BiConsumer<String, String>() {
                     @Override
                     public void accept(String key, String value) {
                        TransferProxy.writeMapForReceive(data, key, value);
                     }
                  });
               }

               // 1 precedes a written descriptor, 0 marks a null one.
               if (descriptor != null) {
                  data.writeInt(1);
                  // The stub reads this back through ParcelFileDescriptor.CREATOR once it sees the
                  // marker 1.
                  descriptor.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // Code 3 reaches receiveFile in the stub, which writes an int.
               if (this.remote.transact(3, data, reply, 0) || TransferStub.getDefaultImpl() == null) {
                  reply.readException();
                  int result = reply.readInt();
                  return result;
               } else {
                  int result = TransferStub.getDefaultImpl().receiveFile(params, descriptor);
                  return result;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public int sendFile(final Map<String, String> params, ParcelFileDescriptor descriptor) throws RemoteException {
            Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.solmevia.transfersdk.ISkyTransferAidl");
               if (params == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(params.size());
                  params.forEach(new BiConsumer<String, String>() {
                     @Override
                     public void accept(String key, String value) {
                        TransferProxy.writeMapForSend(data, key, value);
                     }
                  });
               }

               // Uses the same marker scheme as receiveFile, so the stub knows whether a
               // descriptor follows.
               if (descriptor != null) {
                  data.writeInt(1);
                  descriptor.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // Code 4 reaches sendFile in the stub, which writes an int.
               if (this.remote.transact(4, data, reply, 0) || TransferStub.getDefaultImpl() == null) {
                  reply.readException();
                  int result = reply.readInt();
                  return result;
               } else {
                  int result = TransferStub.getDefaultImpl().sendFile(params, descriptor);
                  return result;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public long submit(final Map<String, String> params) throws RemoteException {
            Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.solmevia.transfersdk.ISkyTransferAidl");
               if (params == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(params.size());
                  params.forEach(new BiConsumer<String, String>() {
                     @Override
                     public void accept(String key, String value) {
                        TransferProxy.writeMapForSubmit(data, key, value);
                     }
                  });
               }

               // Code 7 falls through to submit in the stub's switch, which writes a long.
               if (this.remote.transact(7, data, reply, 0) || TransferStub.getDefaultImpl() == null) {
                  reply.readException();
                  long result = reply.readLong();
                  return result;
               } else {
                  long result = TransferStub.getDefaultImpl().submit(params);
                  return result;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
