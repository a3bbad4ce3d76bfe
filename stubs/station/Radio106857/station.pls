[playlist]
NumberOfEntries=2
File1=http://127.0.0.1:8005/stream
Title1=Radio 106857 main
Length1=-1
File2=http://127.0.0.1:8005/backup
Title2=Radio 106857 backup
Length2=-1
Version=2
