/*
 * Counts bytes in and out in two layers: pending counts since the last reset, and totals that
 * reset folds them into, plus a timestamp of when counting began. record is the one place where
 * counts grow. It is called directly, through countBytes, and by the wrapper from wrapStream,
 * which counts every apply call of a ByteTransform.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteTransform;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Session;
import app.serial.StoreTag;

public class UsageMeter extends Persistent{
    public long totalIn;
    public long totalOut;
    public long pendingIn;
    public long pendingOut;
    public DateTime mode;

    public UsageMeter (Session context) {
        super(context,true);
        // EPOCH marks that nothing has been counted yet; the first non-empty record replaces it
        // with the current time.
        mode=DateTime.EPOCH;
    }

    public void record (long bytesIn,long bytesOut) {
        // A call with both counts zero changes nothing, not even the start time.
        if(bytesIn == 0L && bytesOut == 0L) {
            return;
        }
        if(mode.isEpoch()) {
            mode=DateTime.now();
        }
        pendingIn+=bytesIn;
        pendingOut+=bytesOut;
        setPersisted();
    }

    /**
     * Copied data brought into the safe: its bytes count as received.
     */
    public void countBytes (int items, int bytes) {
        record(bytes, 0L);
    }

    /**
     * A copied item without data of its own; the meter keeps bytes only, so nothing is recorded.
     */
    public void count (int items) {
    }

    public long getTotalOut () {
        // Adds counts not yet folded in by reset, so the result is the same before and after a
        // reset.
        return pendingOut + totalOut;
    }

    public long getTotalIn () {
        return pendingIn + totalIn;
    }

    /**
     * Example: totalIn 100 and pendingIn 40 become 140 and 0, so getTotalIn gives 140 both before
     * and after. The timestamp moves to now.
     */
    public void reset () {
        mode=DateTime.now();
        totalIn+=pendingIn;
        totalOut+=pendingOut;
        pendingIn=0L;
        pendingOut=0L;
        setPersisted();
    }

    private class CountingStream implements ByteTransform {
        private ByteTransform delegate;

        public CountingStream ( ByteTransform delegate) {
            this.delegate=delegate;
        }

        @Override
        public byte[] apply (byte[] pt) {
            // A null input or output counts as zero bytes. If the delegate throws, nothing is
            // recorded.
            int pt_size=pt==null ? 0 : pt.length;
            byte[] ct=delegate.apply(pt);
            int ct_size=ct != null ? ct.length : 0;
            // The input size counts as bytes in, and the delegate's output size as bytes out.
            record(pt_size,ct_size);
            return ct;
        }
    }

    protected UsageMeter (StoreTag tag) {
        super(tag,true);
    }

    public ByteTransform wrapStream (ByteTransform stream) {
        return (new CountingStream(stream));
    }

    /**
     * Stores the meter: the totals, the counts since the last reset and when counting began.
     */
    static class Codec extends AbstractHydrator<UsageMeter> {
        Codec () {
            super((short) 152, UsageMeter.class);
            setKind(FieldKind.REFERENCE);
        }

        @Override
        protected void defineFields () {
            attach(lookupHydrator((short) -36, Persistent.class));
        }

        @Override
        public void writeValue (ByteWriter out, UsageMeter meter) {
            // The five longs follow the parent's fields in a fixed order that configure reads back
            // identically; mode travels as milliseconds.
            parentHydrator().writeFields(out, meter);
            out.writeLong(meter.totalIn);
            out.writeLong(meter.totalOut);
            out.writeLong(meter.pendingIn);
            out.writeLong(meter.pendingOut);
            out.writeLong(meter.mode.getMillis());
        }

        @Override
        protected void configure (BinaryReader in, UsageMeter meter) {
            meter.totalIn=in.readLong();
            meter.totalOut=in.readLong();
            meter.pendingIn=in.readLong();
            meter.pendingOut=in.readLong();
            meter.mode=DateTime.ofMillis(in.readLong());
        }

        @Override
        protected UsageMeter readValue2 (BinaryReader in) {
            return new UsageMeter(in.options);
        }
    }
}
