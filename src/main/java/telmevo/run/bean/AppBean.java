/*
 * Holds ten independent boolean flags, first1 through first10, each with a plain getter and
 * setter; nothing links one flag to another. Being Serializable, the bean can be written out and
 * read back whole.
 */
package telmevo.run.bean;

import java.io.Serializable;

/**
 * The first-run help flags: each is true until its help overlay has been shown once.
 */
public class AppBean implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A new instance has every flag true, and each flag changes only through its own setter.
	 */
	private boolean first1 = true, first2 = true, first3 = true, first4 = true, first5 = true,
			first6 = true, first7 = true, first8 = true, first9 = true, first10 = true;

	public boolean isFirst1() { return first1; }
	public void setFirst1(boolean first1) { this.first1 = first1; }
	public boolean isFirst2() { return first2; }
	public void setFirst2(boolean first2) { this.first2 = first2; }
	public boolean isFirst3() { return first3; }
	public void setFirst3(boolean first3) { this.first3 = first3; }
	public boolean isFirst4() { return first4; }
	public void setFirst4(boolean first4) { this.first4 = first4; }
	public boolean isFirst5() { return first5; }
	public void setFirst5(boolean first5) { this.first5 = first5; }
	public boolean isFirst6() { return first6; }
	public void setFirst6(boolean first6) { this.first6 = first6; }
	public boolean isFirst7() { return first7; }
	public void setFirst7(boolean first7) { this.first7 = first7; }
	public boolean isFirst8() { return first8; }
	public void setFirst8(boolean first8) { this.first8 = first8; }
	public boolean isFirst9() { return first9; }
	public void setFirst9(boolean first9) { this.first9 = first9; }
	public boolean isFirst10() { return first10; }
	public void setFirst10(boolean first10) { this.first10 = first10; }
}
