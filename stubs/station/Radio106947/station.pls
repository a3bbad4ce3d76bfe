[playlist]
NumberOfEntries=2
File1=http://127.0.0.1:8021/stream
Title1=Radio 106947 main
Length1=-1
File2=http://127.0.0.1:8021/backup
Title2=Radio 106947 backup
Length2=-1
Version=2
