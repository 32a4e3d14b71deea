/*
 * Prints the fixed version string 1.1.0 to standard output when run.
 */
package air.com.visang.englisheye.elif.english.dbook;

public class GetVersionCode {
	public static void main(String[] args) {
        // 프로그램 시작시 출력합니다.
        System.out.println("1.1.0");
	}

	
}
