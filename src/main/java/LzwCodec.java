import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * LZW compressor/decompressor
 *
 * Uses fixed 12-bit codes. Codes 0..255 stand for single byte values,
 * new strings get codes from 256 up to 4095.
 */
public abstract class LzwCodec {


	/**
	 * Hash table for compress only; decompress indexes codeChain and codeSuffix by code, which
	 * fits because codes stop at 4095.
	 */
	private static int codeCapacity=5021;    // size of the hash table used while compressing
	private static int[] codeValue = new int[codeCapacity];	// codes given to prefix+byte strings
	private static int[] codeChain = new int[codeCapacity];		// reverse prefix translation chain
	private static byte[] codeSuffix = new byte[codeCapacity]; // appended bytes

	/**
	 * All state is static, so only one compress or decompress may run at a time.
	 */
	private static byte[] decodeBuffer = new byte[4000];
	private static int nextCode=0;
	private static int codeWidth=0;
	private static InputStream input;
	private static OutputStream output;
	private static int bitCount=0;
	private static int bitBuffer=0;


	/*
	 * I/O
	 */

	// writes n as a sequence of bits
	// n           value to write
	// bitsToWrite number of bits to write or 0 to flush
	private static void writeBits(int n, int bitsToWrite) throws IOException {
		if(bitsToWrite != 0) {
			// Bits are packed least significant first; one 12-bit code leaves 4 bits pending.
			bitBuffer|=(n&((1<<bitsToWrite)-1)) << bitCount;
			bitCount+=bitsToWrite;
			while(bitCount >= 8) {
				output.write(bitBuffer&0xff);
				bitBuffer>>=8;
				bitCount-=8;
			}
		} else {
			if(bitCount>0) {
				// The last partial byte is padded with zero bits.
				output.write(bitBuffer&((1 << bitCount)-1));
			}
			bitCount=0;
			bitBuffer=0;
		}
	}

	// reads n bits from input as a number
	private static int readBits(int bitsToRead) throws IOException {
		int n,b;
		if(bitsToRead != 0) {
			while(bitCount < bitsToRead) {
				// Returns -1 at end of input; any bits still buffered are dropped.
				if((b=input.read()) < 0) {
					return -1;
				}
				bitBuffer|=(0xff&b) << bitCount;
				bitCount+=8;
			}
			n=(1 << bitsToRead) - 1;
			n&=bitBuffer;
			bitBuffer>>=bitsToRead;
			bitCount-=bitsToRead;
			return n;
		} else {
			// reset bitfields
			bitBuffer=bitCount=0;
			return 0;
		}
	}

	// initialize local variables
	private static void initStreams(InputStream i, OutputStream o) throws IOException {
		input=i;
		output=o;

		int n;
		// -1 marks an empty compression slot.
		for(n=0; n < codeCapacity; ++n) codeValue[n]=-1;
		codeWidth=12;   // code width in bits
		nextCode=256;	// skip low 256 values
		readBits(0);    // init bitfield
	}

	// finds prefix and suffix byte in the LZW table and returns index
	private static int findSlot(int prefix, int suffix) {
		// (suffix << 4) ^ prefix stays below 4096, so it always starts inside the table.
		int n=(suffix << 4) ^ prefix;
		// A start of 0 steps by 1, since capacity minus 0 would step the whole table.
		int step=(n == 0) ? 1 : codeCapacity-n;
		for(;;) {
			if(codeValue[n] == -1) { return n; }
			if(codeChain[n] == prefix && (0xff&codeSuffix[n]) == suffix) { return n; }
			n-=step;
			if(n<0) { n+=codeCapacity; }
		}
	}

	// Writes the string of a code into decodeBuffer in reverse order, starting at index
	// returns the index of the last byte written
	private static int emitChain(int index, int code) {
		while(code > 0xff) {
			decodeBuffer[index++]=codeSuffix[code];
			code=codeChain[code];
		}
		decodeBuffer[index]=(byte)code;
		return index;
	}

	/*
	 * Compress
	 */
	public static void compress(InputStream input, OutputStream output) throws IOException {

		initStreams(input, output);

		int prefix = input.read();	// current string prefix
		int r;
		while((r=input.read()) != -1) {

			int n = findSlot(prefix, r);

			// codeValue holds the code assigned to prefix plus this byte.
			if(codeValue[n] >= 0) {	// prefix+suffix were found
				prefix=codeValue[n];
				continue;
			}

			// prefix was not found, we are writing new index
			if(nextCode <= 0xfff) {
				codeValue[n]=nextCode++;
				codeChain[n]=prefix;
				codeSuffix[n]=(byte)r;
			}

			writeBits(prefix, codeWidth);
			prefix=r;
		}

		if(prefix != -1) writeBits(prefix, codeWidth);	// flush prefix; an empty input writes nothing
		writeBits(0,0);					// flush bit stream
	}


	/*
	 * Decompress
	 */
	public static void decompress(InputStream input, OutputStream output) throws IOException {

		initStreams(input, output);

		// main decoding loop
		int code = readBits(codeWidth);
		int lastCode = code;
		int firstChar = code;

		// The first code is always a single byte value, so it is written directly; an empty input
		// has none.
		if(code != -1) output.write(code);

		while((code=readBits(codeWidth)) != -1) {
			// Only code == nextCode may be undefined; it means the previous string plus its own
			// first byte.
			if(code > nextCode || lastCode >= nextCode) {
				throw new ArchiveException("invalid LZW code");
			}
			int decodeBufferIndex;
			if(code >= nextCode) {
				decodeBuffer[0]=(byte)firstChar;
				decodeBufferIndex=emitChain(1, lastCode);
			} else {
				decodeBufferIndex=emitChain(0, code);
			}

			// The buffer is reversed, so the last byte written is the string's first byte.
			firstChar=0xff&decodeBuffer[decodeBufferIndex];

			while(decodeBufferIndex >= 0) {
				output.write(0xff&decodeBuffer[decodeBufferIndex--]);
			}

			if(nextCode <= 0xfff) {
				// The new code is the previous string plus the first byte of the current one.
				codeChain[nextCode]=lastCode;
				codeSuffix[nextCode]=(byte)firstChar;
				nextCode++;
			}

			lastCode=code;
		}

	}
}
