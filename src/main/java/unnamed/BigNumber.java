/*
 * Holds a decimal value as a long mantissa times ten to the power of a long exponent, with
 * arithmetic that gives up low digits to stay inside long range. multiply and divide return new
 * objects and scale operands by powers of ten when a product or a further quotient digit would
 * overflow. approxEquals aligns exponents the same way before it compares. A mantissa and exponent
 * both equal to Long.MAX_VALUE mark NaN, which divide returns for a zero divisor. The static
 * constants are built from one another at class load, so their order matters.
 */
package unnamed;

public final class BigNumber
{
	/**
	 * Declared before the static block, so it exists by the time divide copies it.
	 */
	private static final BigNumber NAN = new BigNumber(Long.MAX_VALUE, Long.MAX_VALUE);
	
	private static BigNumber  PI;
	private static BigNumber  ZERO;
	private static BigNumber  ONE;
	private static BigNumber  HALF_PI;
	private static BigNumber  PI_OVER_SIX;
	
	private long mantissa;
	private long exponent;
	
	/**
	 * Roughly Long.MAX_VALUE / 100. approxEquals multiplies a mantissa by 10 only while it is
	 * below this, so that product cannot overflow.
	 */
	private long limit = 92233720368547758L;
	
	static
	{
		new BigNumber(1732050807568877294L, -18L);
		PI = new BigNumber(3141592653589793238L, -18L);
		ZERO = new BigNumber();
		ONE = new BigNumber(1L);
		new BigNumber(271828182845904512L, -17L);
		new BigNumber(2302585092994045684L, -18L);
		// ZERO and ONE must already be assigned, because divide compares against ONE. PI / 2 is
		// exact: 3141592653589793238 / 2 leaves no remainder, giving 1570796326794896619 with
		// exponent -18.
		HALF_PI = PI.divideByLong(2L);
		HALF_PI.divideByLong(2L);
		PI_OVER_SIX = HALF_PI.divideByLong(3L);
		PI_OVER_SIX.divideByLong(2L);
		PI.multiply(2L);
		PI.multiply(4L);
	}
	
	public BigNumber()
	{
		super();
		exponent = 0L;
		mantissa = 0L;
	}
	
	public BigNumber(long mantissa)
	{
		this.mantissa = mantissa;
		exponent = 0;
	}
	
	private BigNumber(long mantissa, long  exponent)
	{
		this.mantissa = mantissa;
		
		// A zero mantissa forces exponent 0, so zero has only one representation.
		if (this.mantissa == 0L)
		{
			this.exponent = 0L;
		}
		else
			this.exponent = exponent;
	}
	
	public BigNumber(BigNumber other)
	{
		mantissa = other.mantissa;
		if (mantissa == 0L)
		{
			exponent = 0L;
		}
		else
			exponent = other.exponent;
	}
	
	public final String toTruncatedString()
	{
		if (isNaN())
			return "NaN";
		
		
		String str = new Long(mantissa).toString();
		
		// Position of the decimal point in the digit string, e.g. 31415 with exponent -4 gives 5 -
		// 4 = 1 and returns "3". For negatives the minus sign counts in the length, so -31415
		// gives 2 and "-3".
		int decimalPoint = str.length() + (int) exponent;
		
		// A positive exponent stands for trailing zeros, e.g. 125 with exponent 1 gives "1250".
		for (int i = 0; i < exponent; i++)
			str = str + "0";
		
		if (mantissa < 0L)
		{
			if (decimalPoint > 1)
				return str.substring(0, decimalPoint);
		}
		
		else if (decimalPoint > 0)
			return str.substring(0, decimalPoint);
		
		// Reached when no integer digit remains, e.g. 5 with exponent -3.
		return "0";
	}
	
	private boolean isNaN()
	{
		if ((mantissa == NAN.mantissa) && (exponent == NAN.exponent))
			return true;
		
		return false;
	}
	
	public final String toString()
	{
		if (isNaN())
			return "NaN";
		
		// This changes this object, stripping trailing zeros before formatting.
		normalize();
		
		String digits = new Long(mantissa).toString();
		
		int mantissaLength = digits.length();
		
		boolean negative = false;
		
		if (mantissa < 0L)
		{
			negative = true;
			
			digits = digits.substring(1, mantissaLength);
			
			mantissaLength--;
		}
		
		StringBuffer buffer = new StringBuffer();
		
		// A negative exponent places a decimal point: 314159 with exponent -5 gives "3.14159", and
		// 5 with exponent -3 is padded to "0.005".
		if (exponent < 0L) 
		{
			int shift = (int) Math.abs(exponent);
			
			if (shift < mantissaLength)
			{
				buffer.append(digits.substring(0, mantissaLength - shift));
				buffer.append(".");
				buffer.append(digits.substring(mantissaLength - shift));
			}
			else
			{
				buffer.append(digits);
				
				for (int i = 0; i < shift - mantissaLength; i++)
					buffer.insert(0, "0");
				
				buffer.insert(0, "0.");
			}
		}
		else if (mantissaLength + exponent > 6L)
		{
			// More than six integer digits switch to scientific form, e.g. 1234567 with exponent 0
			// gives "1.234567E6".
			buffer.append(digits.charAt(0));
			
			if (digits.length() > 1)
			{
				buffer.append(".");
				buffer.append(digits.substring(1));
			}
			else
				buffer.append(".0");
			
			buffer.append("E" + (mantissaLength - 1 + exponent));
		}
		else
		{
			// Otherwise zeros are appended, e.g. 12 with exponent 2 gives "1200".
			buffer.append(digits);
			
			for (int i = 0; i < exponent; i++)
				buffer.append("0");
		}
		
		String str = buffer.toString();
		
		if (negative)
			str = "-" + str;
		
		return str;
	}
	
	public final BigNumber multiply(long num)
	{
		BigNumber other = new BigNumber(num, 0L);
		
		// self is a copy, so the scaling below leaves this object's mantissa and exponent alone.
		BigNumber self = new BigNumber(this);
		
		// approxEquals recognises zero and one whatever exponent they carry, e.g. 10 with exponent
		// -1 matches ONE.
		if (other.approxEquals(ZERO) || self.approxEquals(ZERO))
		{
			return new BigNumber(ZERO);
		}
		else 
			if (other.approxEquals(ONE))
			{
				return new BigNumber(self);
			}
			else 
			{
				// Signs are removed so the overflow test divides Long.MAX_VALUE by positive
				// values; they are restored after the loop.
				boolean mNeg = self.mantissa < 0L;
				
				if (mNeg)
					self.mantissa = -self.mantissa;
				
				boolean nNeg = other.mantissa < 0L;
				
				if (nNeg)
					other.mantissa = -other.mantissa;
				
				boolean overflow;
				
				do
				{
					if (other.mantissa > self.mantissa)
					{
						overflow = (Long.MAX_VALUE / self.mantissa) < other.mantissa;
					}
					else 
					{
						overflow = (Long.MAX_VALUE / other.mantissa) < self.mantissa;
					}
					
					// Drops the last digit of the larger factor and raises its exponent until the
					// product fits. For PI times 4, Long.MAX_VALUE / 4 is below
					// 3141592653589793238, so PI becomes 314159265358979323 with exponent -17 and
					// the result is 1256637061435917292 with exponent -17.
					if (overflow)
					{
						if (other.mantissa > self.mantissa)
						{
							other.mantissa = other.mantissa / 10L;
							other.exponent = other.exponent + 1L;
						}
						else 
						{
							self.mantissa = self.mantissa / 10L;
							self.exponent = self.exponent + 1L;
						}
					}
				}
				while (overflow);
				
				if (mNeg)
					self.mantissa = -self.mantissa;
				
				if (nNeg)
					other.mantissa = -other.mantissa;
				
				long resultExp = self.exponent + other.exponent;
				
				long resultMan = self.mantissa * other.mantissa;
				
				// The product is returned without normalizing.
				return new BigNumber(resultMan, resultExp);
			}
	}
	
	private BigNumber divideByLong(long other)
	{
		return divide(new BigNumber(other, 0L));
	}
	
	/**
	 * Long division, one decimal digit per pass. Each pass adds numerator / denominator to the
	 * running result and keeps the remainder. The remainder is then scaled by ten, lowering the
	 * exponent, and the result is multiplied by ten to make room for the next digit. The loop
	 * stops when the remainder is zero or one more digit would overflow.
	 */
	public final BigNumber divide(BigNumber other)
	{
		if (other.approxEquals(ONE))
			return new BigNumber(this);
		else 
		{
			long shift = exponent;
			long otherShift = other.exponent;
			long numerator = mantissa;
			long denominator = other.mantissa;
			
			if (denominator == 0L)
				return new BigNumber(NAN);
			
			if (numerator == 0L)
				return new BigNumber(ZERO);
			
			long result = 0L;
			
			long remainder;
			
			long resultMan;
			
			do
			{
				resultMan = result + (numerator / denominator);
				
				result = resultMan;
				
				remainder = numerator % denominator;
				
				numerator = remainder;
				
				if (numerator == 0L || Math.abs(resultMan) > 0x7fffffffffffffffL / 10L)
				{
					break;
				}
				
				// If the remainder cannot take another factor of ten, the denominator drops a
				// digit instead and its exponent rises.
				if (Math.abs(numerator) > 0x7fffffffffffffffL / 10L)
				{
					denominator = denominator / 10L;
					otherShift = otherShift + 1L;
				}
				else 
				{
					numerator = numerator * 10L;
					shift = shift - 1L;
				}
				
				result = resultMan * 10L;
			}
			while (true);
			
			// For 1 / 4 the passes give 0, 2 and 25 after two shifts, so the result is 25 with
			// exponent -2, that is 0.25.
			BigNumber resultNum = new BigNumber(resultMan, shift - otherShift);
			resultNum.normalize();
			
			return resultNum;
		}
	}
	
	private void normalize()
	{
		// The early return is needed because 0 % 10 is 0 and the loop below would never end.
		if (mantissa == 0L)
		{
			return;
		}
		// E.g. 1200 with exponent 0 becomes 12 with exponent 2.
		while (mantissa % 10L == 0L)
		{
			mantissa = mantissa / 10L;
			exponent = exponent + 1L;
		}
	}
	
	private boolean approxEquals(BigNumber other)
	{
		long shift = exponent;
		long otherShift = other.exponent;
		long number = mantissa;
		long otherNumber = other.mantissa;
		
		if ((number == 0L && otherNumber == 0L) ||
			(number == otherNumber && shift == otherShift))
			return true;
		
		long delta = shift - otherShift;
		
		// Exponents more than 20 apart count as unequal without any aligning.
		if (delta < -20L || delta > 20L)
			return false;
		
		while (shift != otherShift)
		{
			// The mantissa with the larger exponent is multiplied by ten. When that would pass
			// limit, the other mantissa is divided by ten instead, dropping a digit, so values
			// that differ only in those digits compare equal. E.g. 5 with exponent 1 against 50
			// with exponent 0 becomes 50 against 50.
			if (shift > otherShift)
			{
				if (Math.abs(number) < limit)
				{
					number = number * 10L;
					shift = shift - 1L;
				}
				else 
				{
					otherNumber = otherNumber / 10L;
					otherShift = otherShift + 1L;
				}
			}
			else 
				if (shift < otherShift)
				{
					if (Math.abs(otherNumber) < limit)
					{
						otherNumber = otherNumber * 10L;
						otherShift = otherShift - 1L;
					}
					else 
					{
						number = number / 10L;
						shift = shift + 1L;
					}
				}
		}
		
		if (number == otherNumber)
			return true;
		else 
			return false;
	}
}
