/**
 * Describes one archive entry and checks each value as it is set: the name must be non-null and at
 * most 0xFFFF characters, size and CRC must fit an unsigned 32-bit range, and the method must be 0
 * or 8.
 */
public final class ArchiveEntry {
    public String name;
    public int version;
    /**
     * Minus one marks a value no setter has supplied yet; the setters reject negative input, so -1
     * cannot be stored through them.
     */
    public long crc=-1, size=-1, compressedSize=-1;
    public int method=-1;
        
    public ArchiveEntry(String name){
        if (name == null) { throw new NullPointerException("name parameter is null"); }
        if (name.length()>0xFFFF) throw new IllegalArgumentException("name longer than 65536");
        this.name = name;
    }
    final public void setSize(long size){
        // 0xFFFFFFFFL is the largest unsigned 32-bit value, so 4294967295 is accepted while
        // 4294967296 throws.
        if (size < 0 || size > 0xFFFFFFFFL){
            throw new IllegalArgumentException("invalid entry size");
        }
        this.size = size;
    }
    final public void setCrc(long crc){
        if (crc < 0 || crc > 0xFFFFFFFFL){
            throw new IllegalArgumentException("invalid entry crc-32");
        }
        this.crc = crc;
    }
    final public void setMethod(int method){
        // 0 = stored, 8 = deflated
        if (method != 0 && method != 8){
            throw new IllegalArgumentException("invalid compression method");
        }
        this.method = method;
    }
    final public void setExtra(byte[] extra){
        if (extra == null) throw new NullPointerException( "extra is null");
        if (extra.length > 0xFFFF ){
            throw new IllegalArgumentException("invalid extra field length");
        }
    }
    final public void setVersion(int version){
        if (version<0) throw new IllegalArgumentException("version should be positive");
        this.version = version;
    }
    final public String toString(){
        return this.name;
    }
    final public int hashCode(){
        // Only the name feeds the hash, so entries with equal names share a hash code whatever
        // their size or CRC.
        return this.name.hashCode();
    }
}
